/*
 * Shows the customer's orders in a pull-to-refresh, load-more list filtered by order type, while a
 * presenter does all querying and navigation. onCreate builds the views, then initData creates the
 * adapter and presenter and checks the install radio button. That check fires the radio listener,
 * which sets orderType to 2 and starts the first query behind a progress dialog. Pulling down
 * calls queryMyOrderTop and reaching the end calls queryMyOrderBottom, both with the current
 * orderType. The presenter answers through setItemList, which replaces the list, or addItemList,
 * which appends to it, and item clicks map list positions back to orderList past the spacer
 * header.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.ICustomerMyOrderView;
import com.valretec.artisan1.main.adapter.OrderAdapter;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.presenter.customer.CustomerMyOrdersPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *用户的订单列表页面
 */
public class CustomerMyOrdersActivity extends Activity implements IActivity, ICustomerMyOrderView
{
	/**页面标题**/
	private TextView txtTitle = null;
	/**页面背景**/
	private ImageView imgBG = null;
	/**订单类型单选按钮**/
	private RadioGroup radioGroup = null;
	/**顶部订单类型**/
	private TextView txtOrderType = null;
	/**用户的订单列表**/
	private ListView listView = null;
	/**用户订单列表刷新控件**/
	private PtrFrameLayout mPtrFrameLayout;
	/**用户订单列表LoadMore控件**/
	private LoadMoreListViewContainer loadMoreListViewContainer;
	/**等待对话框**/
	private ProgressDialog progressDialog = null;
	/**用户我的订单的Presenter**/
	private CustomerMyOrdersPresenter customerMyOrdersPresenter = null;
	/**订单列表**/
	private List<Order> orderList = null;
	/**订单的Adapter**/
	private OrderAdapter orderAdapter = null;
	/**订单类型 1维修，2安装，3纠纷**/
	private int orderType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//加载指定的布局文件
		setContentView(R.layout.activity_customer_my_orders);
		
		// initView must run first because it registers the radio listener that the setChecked call
		// in initData relies on to start loading.
		initView();
		initData();
		
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	public void initView()
	{
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		//查找标题栏后退按钮
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		
		//查找标题栏右边按钮
		Button btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setOnClickListener(myOnClickListener);
		
		imgBG = (ImageView)findViewById(R.id.imgBG);
		
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myOnCheckedChangeListener);
		
		txtOrderType = (TextView)findViewById(R.id.txtOrderType);
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(myOnItemClickListener);

		mPtrFrameLayout = (PtrFrameLayout)findViewById(R.id.ptrFrame);
		// Keeps the refresh header visible for at least 1000 ms, even when the query returns
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler()
		{
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// orderType is read at refresh time, so a refresh always reloads the first page of
				// whichever type the radio group last selected.
				customerMyOrdersPresenter.queryMyOrderTop(orderType);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// Refresh is allowed only when the list can't scroll further up; otherwise the
				// drag scrolls the list instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
		//为Listview添加一个header
		View headerMarginView = new View(this);
		// Adds a 20dp blank header to the list. Because it is a header, every row position is
		// shifted by one, which onItemClick compensates for.
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
		listView.addHeaderView(headerMarginView);
		
		loadMoreListViewContainer = (LoadMoreListViewContainer)findViewById(R.id.loadMoreListViewContainer);
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler()
		{
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer)
			{
				// Fetches the next page for the current type and appends it through addItemList.
				customerMyOrdersPresenter.queryMyOrderBottom(orderType);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Closes the progress dialog so it doesn't stay showing after the activity is gone.
		this.dismissProgressDialog();
	}

	@Override
	public void initData()
	{
		orderAdapter = new OrderAdapter(this.getApplicationContext());
		listView.setAdapter(orderAdapter);
		
		// The presenter must exist before the radio button is checked below, because the check
		// listener calls it straight away.
		customerMyOrdersPresenter = new CustomerMyOrdersPresenter(this, this);
		customerMyOrdersPresenter.setTitle();
		customerMyOrdersPresenter.setImageBG();
		
		//设置订单类型单选按钮的选项
		RadioButton radioButton = (RadioButton)findViewById(R.id.btnOrderInstall);
		// Checking the button fires myOnCheckedChangeListener, and this is what issues the initial
		// load. No query is made directly in onCreate.
		radioButton.setChecked(true);
	}
	
	@Override
	public void setTitle(String title)
	{
		txtTitle.setText(title);
	}

	@Override
	public ImageView getImageBG()
	{
		return imgBG;
	}

	@Override
	public void setOrderType(String orderType)
	{
		txtOrderType.setText(orderType);
	}

	@Override
	public void setItemList(List itemList)
	{
		// LoadMoreUtil receives the new page along with both containers so it can update their
		// refresh and load-more state. The page then replaces the whole list.
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
		
		// The adapter holds this same list reference, so later appends in addItemList are seen by
		// the adapter and by onItemClick alike.
		orderList = itemList;
		orderAdapter.setItemList(orderList);
		orderAdapter.notifyDataSetChanged();
	}

	@Override
	public void addItemList(List itemList)
	{
		LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);
		
		// Guards a load-more result that arrives before any full page has set orderList.
		if (orderList == null)
		{
			orderList = new ArrayList<Order>();
		}
		// Appends the page after the rows already shown. For example, 10 existing orders plus a
		// page of 10 gives 20, and positions 11 to 20 map to the new rows.
		orderList.addAll(itemList);
		orderAdapter.setItemList(orderList);
		orderAdapter.notifyDataSetChanged();
	}

	@Override
	public void showProgressDialog()
	{
		// The dialog is created once and reused on later calls, so repeated queries don't stack
		// dialogs.
		if (progressDialog == null)
		{
			progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.loading));
		}
		else
		{
			progressDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog()
	{
		DialogUtil.dismissDialog(progressDialog);
	}
	
	/**
	 * 点击后退
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
	            case R.id.btnBack:
	            	// btnRight shares this listener but falls to default, so tapping it does
	            	// nothing here.
	            	customerMyOrdersPresenter.goBack();
	                break;
	
	            default:
	                break;
			}
		}
	};
	
	/**
	 * 点击单选按钮
	 */
	private RadioGroup.OnCheckedChangeListener myOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Each case sets the type code (2 install, 1 repair, 3 conflict), updates the type
			// label via the presenter, shows the dialog and reloads the first page.
			switch (checkedId)
			{
			case R.id.btnOrderInstall:
				orderType = 2;
				customerMyOrdersPresenter.setOrderType(orderType);
				CustomerMyOrdersActivity.this.showProgressDialog();
				customerMyOrdersPresenter.queryMyOrderTop(orderType);
				break;

			case R.id.btnOrderRepair:
				orderType = 1;
				customerMyOrdersPresenter.setOrderType(orderType);
				CustomerMyOrdersActivity.this.showProgressDialog();
				customerMyOrdersPresenter.queryMyOrderTop(orderType);
				break;
				
			case R.id.btnOrderConflict:
				orderType = 3;
				customerMyOrdersPresenter.setOrderType(orderType);
				CustomerMyOrdersActivity.this.showProgressDialog();
				customerMyOrdersPresenter.queryMyOrderTop(orderType);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 点击了订单
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			//列表第一项是header，订单下标要减一
			if (orderList != null && 
					position - 1 < orderList.size() &&
					position - 1 >= 0
					)
			{
				// The list position counts the header, so position 1 maps to orderList.get(0).
				// Position 0 (the header) and positions past the list end are ignored.
				customerMyOrdersPresenter.go2OrderDetail(orderList.get(position - 1));
			}
		}
	};
}
