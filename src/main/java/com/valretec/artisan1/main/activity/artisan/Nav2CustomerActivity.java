/*
 * Shows the customer's name, phone, address and map marker from the OrderVo passed as KEY_ORDER,
 * and draws a route from the artisan's position to the customer on a Baidu map. onStart starts
 * ArtisanLocationService and registers a receiver for two broadcast actions. Every location
 * broadcast updates the my-location dot. The first one also centres the map and asks
 * Nav2CustomerPresenter to search a route, whose result arrives as the second action and is drawn
 * as a red polyline. When KEY_IS_NAV is true, that route result also opens the navigation chooser
 * popup.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.INav2CustomerView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.Nav2CustomerPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

public class Nav2CustomerActivity extends Activity implements IActivity,
		INav2CustomerView {

	// UI
	private TextView txtTitle = null;
	private TextView txtCustomerName;
	private TextView txtCustomerPhone;
	private TextView txtCustomerAddress = null;
	private RelativeLayout viewMap = null;
	private MapView mMapView = null;

	private BaiduMap mBaiduMap = null;
	private InfoWindow mInfoWindow = null;
	// Presenter
	private Nav2CustomerPresenter nav2CustomerPresenter = null;
	private OrderVo orderVo = null;
	private Intent intentLocService = null;
	/**
	 * Set to false after the first fix, so later fixes only move the location dot and do not
	 * re-centre the map or search the route again.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Stays null until a broadcast with KEY_LOC arrives. A chooser opened from btnMap before then
	 * passes null to useBaidu2Nav.
	 */
	private BDLocation location = null;
	/**
	 * Read from KEY_IS_NAV, with false by default. When true, the chooser opens without a tap as
	 * soon as a route arrives.
	 */
	private boolean isNav = false;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				nav2CustomerPresenter.goBack();
				break;
			case R.id.btnMap:
				showNavSelectDialog();
				break;
			default:
				break;
			}
		}
	};

	private BaiduMap.OnMarkerClickListener myOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {

			// Any open window is hidden first, so at most one info window shows at a time.
			if (mBaiduMap != null) {
				mBaiduMap.hideInfoWindow();
			}

			try {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.view_marker_customer, null);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mBaiduMap != null) {
							mBaiduMap.hideInfoWindow();
						}
					}
				});

				LatLng ll = marker.getPosition();

				// The third argument is the window's vertical pixel offset from the marker
				// position.
				mInfoWindow = new InfoWindow(view, ll, -80);

				if (mBaiduMap != null) {
					mBaiduMap.showInfoWindow(mInfoWindow);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning true reports the marker click as handled.
			return true;
		}
	};
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The receiver is registered only for these two actions, so no other action reaches
			// this method.
			if (action.equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
				receiveLocationUpdate(intent);
			} else if (action.equals("artisan.ACTION_SEARCH_ROUTE_RESULT")) {
				receiveSearchRouteResult(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav2_customer);
		initView();
		initData();

		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(
				this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			// The MapView needs the activity's lifecycle events forwarded to it, which is done
			// here and in onResume and onPause.
			mMapView.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开始定位，注册广播接收器
		intentLocService = new Intent(this, ArtisanLocationService.class);
		startService(intentLocService);
		registerBroadcastReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public void initView() {

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
		txtCustomerPhone = (TextView) findViewById(R.id.txtCustomerTel);
		txtCustomerAddress = (TextView) findViewById(R.id.txtCustomerAddress);
		viewMap = (RelativeLayout) findViewById(R.id.viewMap);

		// 地图
		mMapView = new MapView(this);
		// Inserting at index 0 puts the map beneath viewMap's other children, which keeps them
		// drawn on top.
		viewMap.addView(mMapView, 0);
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode with direction enabled and a null icon, which means the SDK's default
		// location marker is used.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));

		mBaiduMap.setOnMarkerClickListener(myOnMarkerClickListener);
		// The zoom is set before any location arrives. The first fix later only animates the
		// centre.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));

		Button btnMap = (Button) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(myOnClickListener);

	}

	@Override
	public void initData() {
		// The same OrderVo is used for the text fields, the marker, the route search and
		// navigation.
		orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");
		isNav = getIntent().getBooleanExtra("KEY_IS_NAV", false);

		nav2CustomerPresenter = new Nav2CustomerPresenter(this, this);
		nav2CustomerPresenter.setTitle();
		nav2CustomerPresenter.initOrderData(orderVo);
		nav2CustomerPresenter.drawCustomerMarker(orderVo);
	}

	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void setCustomerName(String name) {
		txtCustomerName.setText(name);
	}

	@Override
	public void setCustomerPhone(String phone) {
		txtCustomerPhone.setText(phone);
	}

	@Override
	public void setCustomerAddress(String address) {
		txtCustomerAddress.setText(address);
	}

	@Override
	public void drawRoute2Customer(List<LatLng> wayPointList) {
		BaiduMapUtil.drawPolyLine(mBaiduMap, wayPointList, BaiduMapUtil.COLOR_RED, BaiduMapUtil.WIDTH1);
	}

	@Override
	public void drawCustomerMarker(double lat, double lng) {
		BaiduMapUtil.showPoint(mBaiduMap, new LatLng(lat, lng), 3);
	}

	@Override
	public void animateCustomerLocation(double lat, double lng) {
		BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(lat, lng));
	}

	@Override
	public void showNavSelectDialog() {
		View popupView = getLayoutInflater().inflate(R.layout.dialog_nav, null);
		// The popup fills the screen and is focusable, so it receives key and touch events while
		// shown.
		final PopupWindow popWinNav = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popWinNav.setTouchable(true);
		popWinNav.setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss the popup. This one has
		// no bitmap, so nothing visible is drawn.
		popWinNav.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		TextView txtUseBaidu = (TextView) popupView
				.findViewById(R.id.txtUseBaidu);
		txtUseBaidu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last stored location is passed as it stands, which may be a fix from some
				// time earlier.
				nav2CustomerPresenter.useBaidu2Nav(location, orderVo);
				popWinNav.dismiss();
			}
		});
		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popWinNav.dismiss();
			}
		});
		// The popup is anchored to the root view and aligned to the bottom.
		popWinNav.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM,
				0, 0);
	}

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
		intentFilter.addAction("artisan.ACTION_SEARCH_ROUTE_RESULT");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	/**
	 * 接收定位更新
	 * 
	 * @param intent
	 */
	private void receiveLocationUpdate(Intent intent) {
		// Each step is checked, so a broadcast without extras or without KEY_LOC is ignored.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getParcelable("KEY_LOC") != null) {
			location = (BDLocation) intent.getExtras().getParcelable(
					"KEY_LOC");
			if (location != null) {

				if (isFirstLoc) {
					// 第一次定位地图移动到用户位置
					BaiduMapUtil.animateLocation(mBaiduMap,
							new LatLng(location.getLatitude(), location
									.getLongitude()));
					isFirstLoc = false;
					// 搜索路径
					nav2CustomerPresenter.searchRoute2Customer(new LatLng(
							location.getLatitude(), location.getLongitude()),
							orderVo);
				}
				// This runs on every fix, including the first, so the dot follows every location
				// update.
				BaiduMapUtil.setLocationData(mBaiduMap, location);
			}
		}
	}

	/**
	 * 接受搜索路径结果
	 */
	private void receiveSearchRouteResult(Intent intent) {
		// Any exception from reading the extra or drawing the route is printed and swallowed, and
		// the chooser is then not shown.
		try {
			@SuppressWarnings("unchecked")
			List<LatLng> wayPointList = intent
					.getParcelableArrayListExtra("KEY_ROUTE");
			drawRoute2Customer(wayPointList);
			if (isNav) {
				showNavSelectDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
