/*
 * Shows one customer order on a map and lets the artisan start navigation to it. The order arrives
 * as JSON in the launching intent, and a presenter that receives this activity as its view fills
 * in the name, phone, address and customer marker. Location fixes and route results reach the
 * activity as broadcasts, and the receiver is registered in onStart and unregistered in onStop.
 * The first fix centres the map and starts a route search. A route result draws a red polyline
 * and, when the intent's navigation flag is set, opens the navigation chooser. The latest fix is
 * kept in one field that the locate button, the chooser and the route search all read.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.presenter.artisan.Nav3CustomerPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 工匠导航页
 */
public class Nav3CustomerActivity extends Activity implements IActivity, INav2CustomerView {
    //页面控件
    private TextView txtTitle = null;
    private TextView txtCustomerName;
    private TextView txtCustomerPhone;
    private TextView txtCustomerAddress = null;
    private RelativeLayout viewMap = null;
    private ImageButton btnLocation;
    //百度地图
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Holds the info window built on the latest marker click; each click replaces it.
     */
    private InfoWindow mInfoWindow = null;
    //其它变量
    private Nav3CustomerPresenter nav3CustomerPresenter = null;
    private Gson gson;
    /**
     * Decoded once in initData; the route search and the navigation chooser both read it.
     */
    private ArtisanProject orderVo = null;
    private Intent intentLocService = null;
    /**
     * Cleared after the first fix, so map centring and the route search happen once per activity
     * instance; onStart does not reset it.
     */
    private boolean isFirstLoc = true;              //是否第一次定位（首次打开地图时）
    /**
     * Stays null until the first location broadcast; until then the locate button does nothing and
     * the chooser hands null to the presenter.
     */
    private BDLocation location = null;             //定位返回对象
    /**
     * Read from the launching intent; when true, every route result also opens the navigation
     * chooser.
     */
    private boolean isNav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav2_customer);

        // Runs before initData so that the text views and map are already bound when the presenter
        // is created with this activity as its view.
        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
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

        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh Intent is built on each start; starting a running service delivers another start
        // request rather than a second instance.
        intentLocService = new Intent(this, ArtisanLocationService.class);
        startService(intentLocService);

        // Paired with the unregister in onStop, so each start and stop cycle registers exactly
        // once.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location and route broadcasts that arrive while the activity is stopped are not
        // received.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        // The listener fields are set when the object is constructed, before onCreate, so they are
        // non-null here.
        btnBack.setOnClickListener(myOnClickListener);

        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerPhone = (TextView) findViewById(R.id.txtCustomerTel);
        txtCustomerAddress = (TextView) findViewById(R.id.txtCustomerAddress);
        viewMap = (RelativeLayout) findViewById(R.id.viewMap);

        // The map view is created in code and inserted at index 0, so the RelativeLayout draws the
        // other children (buttons) on top of it.
        mMapView = new MapView(this);
        viewMap.addView(mMapView, 0);

        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Shows the device's own position in NORMAL mode with direction enabled and no custom
        // icon.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setOnMarkerClickListener(myOnMarkerClickListener);
        // Opening zoom level 15; the first fix later re-centres without changing it.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));

        Button btnMap = (Button) findViewById(R.id.btnMap);
        btnMap.setOnClickListener(myOnClickListener);
        btnLocation = (ImageButton) findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        gson=new Gson();
        //拿到导航订单data
        orderVo = gson.fromJson(getIntent().getStringExtra("KEY_ORDER"), ArtisanProject.class);
        isNav=getIntent().getBooleanExtra("KEY_IS_NAV", false);
        Log.e("orderVo",orderVo.toString());

        // The same activity is passed both as the context and as the view the presenter writes to.
        nav3CustomerPresenter = new Nav3CustomerPresenter(this, this);
        nav3CustomerPresenter.setTitle();
        //设置客户姓名、电话和地址
        nav3CustomerPresenter.initOrderData(orderVo);
        nav3CustomerPresenter.drawCustomerMarker(orderVo);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setCustomerName(String customerName) {
        txtCustomerName.setText(customerName);
    }

    @Override
    public void setCustomerPhone(String customerPhone) {
        txtCustomerPhone.setText(customerPhone);
    }

    @Override
    public void setCustomerAddress(String customerAddress) {
        txtCustomerAddress.setText(customerAddress);
    }

    @Override
    public void drawRoute2Customer(List<LatLng> latLngList) {
        // Called from receiveSearchRouteResult with the point list taken from the broadcast.
        BaiduMapUtil.drawPolyLine(mBaiduMap, latLngList, BaiduMapUtil.COLOR_RED, BaiduMapUtil.WIDTH1);
    }

    @Override
    public void drawCustomerMarker(double latitude, double longitude) {
        BaiduMapUtil.showPoint(mBaiduMap, new LatLng(latitude, longitude), 3);
    }

    @Override
    public void animateCustomerLocation(double latitude, double longitude) {
        // Also used by the locate button with the artisan's own fix, so it centres on any point,
        // not only the customer.
        BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(latitude, longitude));
    }

    /**
     * 页面按钮点击监听器
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on views with any other id are ignored.
            switch (v.getId()) {
                case R.id.btnBack:
                    nav3CustomerPresenter.goBack();
                    break;
                case R.id.btnLocation:
                    //尚未定位时不做处理
                    if (location != null) {
                        // Centres on the artisan's last known position, not on the customer.
                        animateCustomerLocation(location.getLatitude(), location.getLongitude());
                    }
                    break;
                case R.id.btnMap:
                    showNavSelectDialog();
                    break;
            }
        }
    };

    @Override
    public void showNavSelectDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_nav, null);
        // Full-screen and focusable, so the popup takes key and touch input while it is shown.
        final PopupWindow popWinNav = new PopupWindow(
                popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWinNav.setTouchable(true);
        popWinNav.setOutsideTouchable(true);
        // A non-null (empty) background is set so that outside touches and the back key can
        // dismiss the popup.
        popWinNav.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        TextView txtUseBaidu = (TextView) popupView.findViewById(R.id.txtUseBaidu);
        txtUseBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location may still be null if no fix has arrived; the popup closes once the
                // presenter call returns.
                nav3CustomerPresenter.useBaidu2Nav(location, orderVo);
                popWinNav.dismiss();
            }
        });
        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWinNav.dismiss();
            }
        });

        // Anchored to the root view and slid to the bottom edge.
        popWinNav.showAtLocation((View) findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 定义覆盖物的点击事件
     */
    private BaiduMap.OnMarkerClickListener myOnMarkerClickListener =new BaiduMap.OnMarkerClickListener() {
        /**
         * 对marker标注点点击响应事件
         */
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // Any open info window is hidden first, so at most one is shown.
            if (mBaiduMap != null) {
                mBaiduMap.hideInfoWindow();
            }
            try {
                //加载InfoWindow的布局，点击后隐藏InfoWindow
                final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_marker_customer, null);
                view
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mBaiduMap != null) {
                                    mBaiduMap.hideInfoWindow();
                                }
                            }
                        });

                // 获得marker所在的经纬度
                final LatLng ll = marker.getPosition();

                // 创建InfoWindow
                mInfoWindow = new InfoWindow(view, ll, -80);

                if (mBaiduMap != null) {
                    // 显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }


            } catch (Exception e) {
                // A failure while inflating or showing is printed and dropped, and the click is
                // still consumed below.
                e.printStackTrace();
            }

            // Returning true marks the click as handled by this listener.
            return true;
        }
    };

    //----------------------------------------广播---------------------------------------------

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The two actions dispatched in onReceive; any other action is filtered out before it
        // reaches the receiver.
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        intentFilter.addAction("artisan.ACTION_SEARCH_ROUTE_RESULT");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits the two registered actions, so getAction is expected to be
            // non-null here.
            if (action.equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
                receiveLocationUpdate(intent);
            } else if (action.equals("artisan.ACTION_SEARCH_ROUTE_RESULT")) {
                receiveSearchRouteResult(intent);
            }
        }
    };

    /**
     * 收到位置信息更新广播
     *
     * @param intent
     */
    private void receiveLocationUpdate(Intent intent) {
        // Missing extras or a missing KEY_LOC parcel leave the previous location unchanged.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().getParcelable("KEY_LOC") != null) {
                location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
                if (location != null) {
                    if (isFirstLoc) {
                        BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
                        isFirstLoc = false;
                        //搜寻路线
                        nav3CustomerPresenter.searchRoute2Customer(
                                new LatLng(location.getLatitude(), location.getLongitude()), orderVo);
                    }
                    //设置当前位置数据
                    BaiduMapUtil.setLocationData(mBaiduMap, location);
                }
            }
        }
    }

    private void receiveSearchRouteResult(Intent intent) {
        try {
            // Any exception while reading or drawing the route is printed and swallowed, and the
            // navigation chooser is then not opened.
            List<LatLng> latLngList = intent.getParcelableArrayListExtra("KEY_ROUTE");
            drawRoute2Customer(latLngList);
            // Each route result opens a new chooser while the flag is set.
            if(isNav){
                showNavSelectDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //----------------------------------------广播---------------------------------------------

}
