/*
 * Lets the customer pick an install category from two grids, a parent category grid and a hot
 * category grid, both fed by a presenter. initData binds the adapters and then asks the presenter
 * for the background image and both category lists. The lists come back through setInstallCategory
 * and setHotInstallCategory. A click in either grid is routed by comparing that grid's adapter,
 * and the tapped item goes to the matching presenter action. When a child screen started with
 * request code 1113 returns RESULT_OK, this screen also goes back.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.IInstallCategoryView;
import com.valretec.artisan1.main.adapter.InstallHotAdapter;
import com.valretec.artisan1.main.adapter.InstallParentAdapter;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.presenter.customer.InstallCategoryPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.view.MyGridView;

import java.util.List;

/**
 *选择安装的工种
 */
public class InstallCategoryActivity extends Activity implements IActivity, IInstallCategoryView
{
	/**页面背景**/
	private ImageView imgBG = null;
	/**安装的父工种列表**/
	private MyGridView gridViewParent = null;
	/**热门工种列表**/
	private MyGridView gridViewHot = null;
	/**等待对话框**/
	private ProgressDialog dialogProgress = null;
	/**安装工种页面的Presenter**/
	private InstallCategoryPresenter installCategoryPresenter = null;
	/**安装的父工种列表**/
	private List<InstallRepairCategory> itemListParent = null;
	/**安装的父工种列表Adapter**/
	private InstallParentAdapter installParentAdapter = null;
	/**热门工种列表**/
	private List<InstallRepairCategory> itemListHot = null;
	/**热门工种列表Adapter**/
	private InstallHotAdapter installHotAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//加载指定的布局文件
		setContentView(R.layout.activity_install_category);
		
		initView();
		initData();
		
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		this.dismissProgressDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1113 is handled; results for any other code are ignored.
		if (requestCode == 1113)
		{
			if (resultCode == RESULT_OK)
			{
				// Closes this screen too, so a completed selection returns straight past the
				// category page.
				installCategoryPresenter.goBack();
			}		
		}
	}

	@Override
	public void initView()
	{
		//查找标题栏后退按钮
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		
		//查找标题栏右边按钮
		Button btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setOnClickListener(myOnClickListener);
		
		imgBG = (ImageView)findViewById(R.id.imgBG);	
		gridViewParent = (MyGridView)findViewById(R.id.gridView);
		// Both grids share one listener, which tells them apart by adapter.
		gridViewParent.setOnItemClickListener(myOnItemClickListener);
		
		gridViewHot = (MyGridView)findViewById(R.id.gridViewHot);
		gridViewHot.setOnItemClickListener(myOnItemClickListener);
	}

	@Override
	public void initData()
	{
		installParentAdapter = new InstallParentAdapter(this);
		gridViewParent.setAdapter(installParentAdapter);
		
		installHotAdapter = new InstallHotAdapter(this);
		gridViewHot.setAdapter(installHotAdapter);
		
		installCategoryPresenter = new InstallCategoryPresenter(this, this);
		installCategoryPresenter.setImageBG();
		// The two queries are independent. Each result replaces only its own list, so their
		// arrival order doesn't matter.
		installCategoryPresenter.queryInstallCategory();
		installCategoryPresenter.queryInstallHotCategory();
	}

	@Override
	public ImageView getImageBG()
	{
		return imgBG;
	}

	@Override
	public void setInstallCategory(List itemList)
	{
		// The adapter and the click handler share this same list, so a grid position always
		// indexes the item that is shown.
		itemListParent = itemList;		
		installParentAdapter.setItemList(itemListParent);
		installParentAdapter.notifyDataSetChanged();
	}

	@Override
	public void setHotInstallCategory(List itemList)
	{
		itemListHot = itemList;		
		installHotAdapter.setItemList(itemListHot);
		installHotAdapter.notifyDataSetChanged();
	}

	@Override
	public void showProgressDialog()
	{
		// The dialog is created on first use and re-shown afterwards, so only one instance exists.
		if (dialogProgress == null)
		{
			dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
		}
		else
		{
			dialogProgress.show();
		}		
	}

	@Override
	public void dismissProgressDialog()
	{
		DialogUtil.dismissDialog(dialogProgress);		
	}
	
	/**
	 * 点击标题栏按钮
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
	            case R.id.btnBack:
	            	installCategoryPresenter.goBack();
	                break;
	                
	            case R.id.btnRight:
	            	// The right title button leads to the artisan store through the presenter.
	            	installCategoryPresenter.go2ArtisanStore();
	            	break;
	
	            default:
	                break;
			}
		}
	};
	
	/**
	 * 点击了工种
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The adapter reference identifies which grid was tapped. The size check skips clicks
			// that arrive before the list is loaded or that fall past its end.
			if (parent.getAdapter().equals(installParentAdapter))
			{			
				if (itemListParent != null && position < itemListParent.size())
				{
					installCategoryPresenter.actionClickParentCategory(itemListParent.get(position));
				}
			}
			else if (parent.getAdapter().equals(installHotAdapter))
			{
				if (itemListHot != null && position < itemListHot.size())
				{
					installCategoryPresenter.actionClickHotCategory(itemListHot.get(position));
				}
			}			
		}
	};
}
