/*
 * Shows a repair-category screen with two grids, one for the top-level categories and one for hot
 * repairs. RepairCategoryPresenter does the loading and navigation. It hands results back through
 * setRepairCategory and setHotRepairCategory, which store the list and refresh the matching
 * adapter. onCreate must call initView before initData, because initData attaches adapters to
 * grids that initView looks up. Taps on either grid are mapped by position into the stored list,
 * and the item is passed back to the presenter.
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
import com.valretec.artisan1.main.activity.customer.view.IRepairCategoryView;
import com.valretec.artisan1.main.adapter.InstallHotAdapter;
import com.valretec.artisan1.main.adapter.InstallParentAdapter;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.presenter.customer.RepairCategoryPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.view.MyGridView;

import java.util.List;

/**
 * 修理类目界面
 */
public class RepairCategoryActivity extends Activity implements IActivity, IRepairCategoryView {
	
	//views
	private ImageView imgBG						= null;
	
	/**
	 * Both grids share one item-click listener, which tells them apart by comparing the clicked
	 * grid's adapter with the two adapter fields.
	 */
	private MyGridView	gridViewParent			= null;		//大类别Gridview
	private MyGridView  gridViewHot				= null;		//热门修理Gridview
	
	private ProgressDialog dialogProgress   	= null;
	
	//fields
	private RepairCategoryPresenter repairCategoryPresenter	= null;
	
	//大类别修理列表
	private List<InstallRepairCategory>  itemListParent			= null;		//大类别item列表
	/**
	 * Created in initData before the presenter, so it exists whenever category results are
	 * delivered.
	 */
	private InstallParentAdapter installParentAdapter			= null;		//大类别修理适配器
	
	//热门修理列表
	private List<InstallRepairCategory>  itemListHot				= null;		//热门修理item列表
	private InstallHotAdapter installHotAdapter			        = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_category);
		
		// initView must run first; without it gridViewParent and gridViewHot are still null when
		// initData calls setAdapter and would throw a NullPointerException.
		initView();
		initData();
		
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes any loading dialog the presenter opened through showProgressDialog, so it does
		// not outlive the screen.
		dismissProgressDialog();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply to request code 1113 triggers this; it runs the same presenter
		// action as the back button.
		if(requestCode == 1113 
				&& resultCode == Activity.RESULT_OK )
		{
			repairCategoryPresenter.goBack();	
		}
	}
	

	@Override
	public void initView() {
		//头部按钮
		Button btnBack = (Button)findViewById(R.id.btnBack);	
		btnBack.setOnClickListener(myOnClickListener);
		
		Button btnRight = (Button)findViewById(R.id.btnRight);	
		btnRight.setOnClickListener(myOnClickListener);
		
		//背景图片
		imgBG = (ImageView)findViewById(R.id.imgBG);
		
		//大类别修理
		gridViewParent = (MyGridView)findViewById(R.id.gridView);	
		gridViewParent.setOnItemClickListener(myOnItemClickListener);
		
		gridViewHot = (MyGridView)findViewById(R.id.gridViewHot);	
		gridViewHot.setOnItemClickListener(myOnItemClickListener);	
	}
	
	@Override
	public void initData() {
		//大类别修理
		installParentAdapter = new InstallParentAdapter(this);
		// Adapters start with no items until the presenter's queries call back with data.
		gridViewParent.setAdapter(installParentAdapter);
		
		//热门修理
		installHotAdapter = new InstallHotAdapter(this);
		gridViewHot.setAdapter(installHotAdapter);
		
		//控制类
		repairCategoryPresenter = new RepairCategoryPresenter(this, this);
	
		//加载背景
		repairCategoryPresenter.setImageBG();
		//查询大类别修理
		repairCategoryPresenter.queryRepairCategory();
		//查询热门修理
		repairCategoryPresenter.queryRepairHotCategory();

	}

	@Override
	public ImageView getImageBG() {
		return imgBG;
	}

	
	@Override
	public void setRepairCategory(List itemList) {
		// The list is kept so the click listener can turn a grid position into an item; the raw
		// List is assigned to the typed field without a check.
		itemListParent = itemList;

		installParentAdapter.setItemList(itemListParent);
		installParentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setHotRepairCategory(List itemList)
	{
		itemListHot = itemList;
		
		installHotAdapter.setItemList(itemListHot);
		installHotAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void showProgressDialog() {
		// The dialog is built once on first use and then only shown again, so repeated loads reuse
		// one instance.
		if(dialogProgress == null){
			dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
		}else{
			dialogProgress.show();
		}
	}
	
	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}
	
	//按钮监听
	private View.OnClickListener myOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.btnBack:
					//返回
					repairCategoryPresenter.goBack();	
					
					break;
	            case R.id.btnRight:
	            	//去往安装师傅门店
					repairCategoryPresenter.go2ArtisanStore();
	            	
					break;	
			}
		}
	};
	
	//控制点击监听器
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){

			// equals on the adapter decides which grid was tapped; a grid whose adapter is neither
			// field is ignored.
			if(parent.getAdapter().equals(installParentAdapter))
			{
				//点击大类别修理
				if(itemListParent != null && position < itemListParent.size())
				{
					repairCategoryPresenter.actionClickParentCategory(itemListParent.get(position));
				}
			}
			else if(parent.getAdapter().equals(installHotAdapter))
			{
				//点击热门修理
				if(itemListHot != null && position < itemListHot.size())
				{
					repairCategoryPresenter.actionClickHotCategory(itemListHot.get(position));
				}
			}
			
		}
	};


}
