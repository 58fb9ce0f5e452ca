/*
 * Draws a driving route on a Baidu map from the device's current position to a destination passed
 * in the starting Intent as the "lat" and "lon" extras. initview reads the destination and starts
 * a LocationClient. The first fix that carries an address sets the start point, launches a
 * RoutePlanSearch driving search and stops the client. The search listener then draws the route as
 * a polyline, marks both ends and moves the map to the destination. The presenter is created, but
 * the IActivity and INav2CustomerView methods are empty here, and onDestroy releases the client,
 * the search and the map view.
 */
package com.valretec.artisan1.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.INav2CustomerView;
import com.valretec.artisan1.main.presenter.artisan.Nav2CustomerPresenter;
import com.valretec.artisan1.main.util.BaiduMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务导航界面
 */
public class RouteActivity extends Activity implements View.OnClickListener,IActivity,INav2CustomerView {
    private ImageView img;
    private MapView map;
    /**
     * Destination longitude, read from the Intent; it is 0.0 when the extra is missing, and the
     * same holds for lat.
     */
    private Double lon;
    private Double endlat;
    private Double enlon;
    private Double lat;
    RoutePlanSearch mSearch;
    BaiduMap mBaiduMap;
    private Nav2CustomerPresenter nav2CustomerPresenter = null;
    private double latitude;
    private double longitude;
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        // Only the first route line is used. The waypoints of all its steps are drawn, both
        // end markers are shown, and the map moves to the destination.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            List<DrivingRouteLine> va = drivingRouteResult.getRouteLines();
            // With a null route list the handler returns without drawing anything.
            if (va == null) {
                return;
            }
            for (int i = 0; i < va.size(); i++) {
                DrivingRouteLine mDrivingRouteLine = va.get(0);
                List<LatLng> vaalist = new ArrayList<LatLng>();
                for (DrivingRouteLine.DrivingStep value : mDrivingRouteLine.getAllStep()) {
                    vaalist.addAll(value.getWayPoints());
                }
                // The waypoints of every step are joined into one red polyline.
                BaiduMapUtil.drawPolyLine(mBaiduMap, vaalist, BaiduMapUtil.COLOR_RED, BaiduMapUtil.WIDTH1);
                //绘制终点和起点地图点
                BaiduMapUtil.showPoint(mBaiduMap,new LatLng(startlat,startlon),3);
                BaiduMapUtil.showPoint(mBaiduMap,new LatLng(lat,lon),3);
                // Centres the map on the destination, not the start.
                BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(lat,lon));
            }
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };
    /**
     * Start point from the first accepted fix; the driving result handler reads it, so the search
     * must run only after it is set.
     */
    private Double startlat;
    private Double startlon;
    private boolean isEnableNetLoc = false;
    public LocationClient mLocationClient = null;
    public BDLocationListener myBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes without an address are ignored, so the client keeps running until a fix
            // carries one.
            if (bdLocation != null && bdLocation.getAddrStr() != null) {
                startlat=bdLocation.getLatitude();
                startlon=bdLocation.getLongitude();
                // A new RoutePlanSearch is created for each accepted fix and wired to the shared
                // listener.
                mSearch = RoutePlanSearch.newInstance();

                mSearch.setOnGetRoutePlanResultListener(listener);
                DrivingRoutePlanOption mDrivingRoutePlanOption = new DrivingRoutePlanOption();
                LatLng lng = new LatLng(startlat, startlon);
                PlanNode stNode = PlanNode.withLocation(lng);
                LatLng lng1 = new LatLng(lat,lon);
                PlanNode enNode = PlanNode.withLocation(lng1);
                mDrivingRoutePlanOption.from(stNode);
                mDrivingRoutePlanOption.to(enNode);
                mSearch.drivingSearch(mDrivingRoutePlanOption);
                // Stopping here keeps later fixes from starting further route searches.
                mLocationClient.stop();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        initview();
        setdata();
    }

    private void setdata() {

    }

    private void initview() {
        nav2CustomerPresenter = new Nav2CustomerPresenter(this,this);
        img=(ImageView)findViewById(R.id.img);
        img.setOnClickListener(this);
        map=(MapView)findViewById(R.id.map);
        mBaiduMap = map.getMap();
        //开启允许定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // NORMAL mode with the direction shown; a null marker leaves the SDK's default location
        // icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null));
        Intent intent=getIntent();
        lon=intent.getDoubleExtra("lon",0.0);
        lat=intent.getDoubleExtra("lat",0.0);
        //启动定位定位
        enableLocUpdate();
    }
    /**
     * Called once from initview; it builds a new client and registers the listener before starting
     * it.
     */
    private void enableLocUpdate() {
        isEnableNetLoc = true;
        mLocationClient = new LocationClient(getApplicationContext());
        BaiduMapUtil.setLocationOption(mLocationClient);
        mLocationClient.registerLocationListener(myBDLocationListener);
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before stopping, so no late fix starts a search while the
        // activity is torn down.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myBDLocationListener);
            mLocationClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (map != null) {
            // MapView must receive onDestroy to free its map resources.
            map.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The IActivity hooks are empty; setup runs in the private initview instead.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * The INav2CustomerView callbacks here are all empty, so nothing the presenter sends to them
     * changes the screen.
     */
    @Override
    public void setCustomerName(String name) {
    }

    @Override
    public void setCustomerPhone(String phone) {
    }

    @Override
    public void setCustomerAddress(String address) {
    }

    @Override
    public void drawRoute2Customer(List<LatLng> wayPointList) {
    }

    @Override
    public void drawCustomerMarker(double lat, double lng) {
    }

    @Override
    public void animateCustomerLocation(double lat, double lng) {
    }

    @Override
    public void showNavSelectDialog() {
    }


}
