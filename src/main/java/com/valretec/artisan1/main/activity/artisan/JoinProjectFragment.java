/*
 * Lists projects an artisan can join, with pull-to-refresh and load-more, and opens a project's
 * details on tap. The first query waits for a location. onStart starts ArtisanLocationService, and
 * the receiver registered in onCreate stores the coordinates from each
 * "artisan.ACTION_UPDATE_LOC_NETWORK" broadcast. The first fix with a city triggers
 * queryListviewTop and clears ifFirst. JoinProjectPresenter, built with this activity as its view,
 * returns the first page through setAdapterList and later pages through addAdapterList. onDestroy
 * stops the service and unregisters the receiver.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IJoinProjectView;
import com.valretec.artisan1.main.adapter.JoinProjectAdapter;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.presenter.artisan.JoinProjectPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 我是工匠首页->我要参与自主项目界面
 */
public class JoinProjectFragment extends Activity implements IActivity,IJoinProjectView {

	private ListView listView = null;
	private PtrFrameLayout mPtrFrameLayout = null;//刷新
	private LoadMoreListViewContainer loadMoreListViewContainer = null;//加载更多
	private Button btnBack;//返回
	private TextView txtCity = null;

	private JoinProjectPresenter joinProjectPresenter = null;
	private JoinProjectAdapter adapter = null;
	/**
	 * Rows currently shown: setAdapterList replaces them and addAdapterList appends to them. Item
	 * clicks index into this list.
	 */
	private ArrayList<ArtisanProject> notificationList;

	private Double lat = null;
	private Double lng = null;
	private Intent intentLocService = null;
	private BDLocation location = null;
	private ProgressDialog dialogProgress = null;
	/**
	 * Stays true until the first location with a city has started a query; until then onResume
	 * does not query.
	 */
	private Boolean ifFirst = true;

	private int checkPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_join_project);

		// myBroadcastReceiver is set by a field initializer, so it already exists here although it
		// is declared further down.
		registerBroadcastReceiver();

		initView();//初始化view
		initData();//初始化数据

		//设置状态栏
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!ifFirst) {
			// Later returns to the screen reload the first page. The first resume is skipped
			// because the location fix drives the first query.
			joinProjectPresenter.queryListviewTop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		//启动定位服务
		intentLocService = new Intent(JoinProjectFragment.this, ArtisanLocationService.class);
		startService(intentLocService);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//关闭定位服务
		stopService(intentLocService);
		//移除广播
		JoinProjectFragment.this.unregisterReceiver(myBroadcastReceiver);
		Log.d("销毁","11");
	}

	@Override
	public void initView() {
		// Creates dialogProgress before any result can arrive, so setAdapterList can call
		// isShowing on it.
		showProgressDialog1();
		//找控件
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(onItemClickListener);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(mOnClickListener);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtCity.setOnClickListener(mOnClickListener);

		//刷新部分
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		mPtrFrameLayout.setLoadingMinTime(500);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {//刷新
                showProgressDialog1();
				// A pull-down shows the dialog again and reloads page one; setAdapterList
				// dismisses it when the data comes back.
				joinProjectPresenter.queryListviewTop();//刷新数据
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		//顶部margin
		View headerMarginView = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
		headerMarginView.setLayoutParams(params);
		// A 20dp spacer header sits at list position 0, and the item click handler relies on it
		// being the only header.
		listView.addHeaderView(headerMarginView);

		//初始化adapter
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
		//加载更多
		LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
			@Override
			public void onLoading(LoadMoreContainer container) {
				//加载更多
				joinProjectPresenter.queryListviewBottom();
				setVisibility(View.VISIBLE);
			}
		};
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
		customMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(customMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);
		adapter = new JoinProjectAdapter(this);//数据
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// Created after initView. The refresh and load-more handlers set up there only reach the
		// presenter when they fire.
		joinProjectPresenter = new JoinProjectPresenter(JoinProjectFragment.this, JoinProjectFragment.this);
	}

	@Override
	public Double getLng() {
		return lng;
	}

	@Override
	public void setLng(Double lng) {
		this.lng = lng;
	}

	@Override
	public Double getLat() {
		return lat;
	}

	@Override
	public void setLat(Double lat) {
		this.lat = lat;
	}

	@Override
	public void setAdapterList(ArrayList<ArtisanProject> list, int pageNum) {
		// LoadMoreUtil updates the refresh and load-more state from this page's list and page
		// number.
		LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer, list, pageNum);

		notificationList = null;
		notificationList = list;
		adapter.setList(notificationList);
		adapter.notifyDataSetChanged();
		if (dialogProgress.isShowing()){
			dismissProgressDialog();
		}
	}

	@Override
	public void setTest(String message) {
	}

	@Override
	public void addAdapterList(ArrayList<ArtisanProject> list, int pageNum) {
		LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer, list, pageNum);
		// Allocated here in case a further page arrives before any first page has been set.
		if (notificationList == null) {
			notificationList = new ArrayList<>();
		}
		notificationList.addAll(list);

		adapter.setList(notificationList);
		adapter.notifyDataSetChanged();
	}

	/**注册广播*/
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
		this.registerReceiver(myBroadcastReceiver, intentFilter);
	}
	/**广播接收器*/
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK")){
				receiveLocationUpdate(intent);
			}
		}
	};

	/**接受定位*/
	private void receiveLocationUpdate(Intent intent) {
		// A location without a city is stored as 0.0, 0.0 and starts no query. The first location
		// with a city starts the first-page load; later ones only update the coordinates.
		if (intent != null && intent.getExtras() != null) {
			if(intent.getExtras().getParcelable("KEY_LOC") != null){
				location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
				if(location == null || location.getCity() == null){
					setLng(0.0);
					setLat(0.0);
				}else{
					setLng((location.getLongitude()));
					setLat((location.getLatitude()));
					Log.e("1","定位");
					if(ifFirst){
						joinProjectPresenter.queryListviewTop();
						ifFirst = false;
					}
				}
			}
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the spacer header are ignored, so list position 1 maps to notificationList
			// index 0.
			if (position < listView.getHeaderViewsCount()) {
				return;
			}
			//跳转到项目详情
			Intent intent = new Intent(JoinProjectFragment.this, ProjectDetailsActivity.class);
			ArtisanProject artisanProject = notificationList.get(position - 1);

			// The project goes to ProjectDetailsActivity as a Gson JSON string under
			// "artisanProject".
			intent.putExtra("artisanProject",new Gson().toJson(artisanProject));
			startActivity(intent);
		}

	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			Intent intent = null;
			switch (view.getId()){
				case R.id.btnBack:
					JoinProjectFragment.this.finish();
					break;
				case R.id.txtCity:
					//跳转到我的订单
					intent = new Intent(JoinProjectFragment.this,MyProjectOrderAcivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	//进度对话框按键监听
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// A back key press dismisses the dialog even though setCancelable(false) is set.
			// Returning false lets the event go on to the dialog's default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				dismissProgressDialog();
			}

			return false;
		}
	};

	/**
	 * 关闭进度条
	 */
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}
	/**
	 * 显示进度条
	 */
	public void showProgressDialog1() {
		// Each call stores the dialog that DialogUtil returns in dialogProgress, replacing the
		// earlier reference.
		dialogProgress = DialogUtil.showProgressDialog(JoinProjectFragment.this, "正在加载...");
		dialogProgress.setCancelable(false);

		dialogProgress.setOnKeyListener(onKeyListener);
	}
}
