/*
 * Shows artisans near the artisan's current position on a map, filtered by seven category radio
 * buttons. Location fixes arrive as broadcasts from the location service. The first fix centres
 * the map and checks the "all" button (btnType0), whose listener sends the presenter a query with
 * a null category and that fix. Each category button stores its number, 1 to 6 or null, in
 * categoryId, passes itself and the button list to RadioBtnUtil, and starts a new query. Query
 * results come back through drawNearArtisans, which replaces the previous artisan overlays. Every
 * fix also redraws a single current-position overlay, and the right title button sends the current
 * category and fix to the presenter's list action.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.INearbyArtisanView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.artisan.NearbyArtisanPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.RadioBtnUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近工匠界面
 */
public class NearbyArtisanActivity extends Activity implements IActivity, INearbyArtisanView {
    //页面控件
    private TextView txtTitle = null;
    private Button btnRight = null;
    private RadioButton btnType1;
    private RadioButton btnType2;
    private RadioButton btnType3;
    private RadioButton btnType4;
    private RadioButton btnType5;
    private RadioButton btnType6;
    /**
     * Stands for "no category filter"; checking it sets categoryId to null.
     */
    private RadioButton btnType0 = null;
    //百度地图
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    //其它变量
    private ProgressDialog dialogProgress = null;
    private NearbyArtisanPresenter nearbyArtisanPresenter = null;
    /**
     * Integer rather than int so that null can mean all categories; null until a button is
     * checked.
     */
    private Integer categoryId;                 //当前选择的工匠种类
    /**
     * Filled in initData with btnType0 first, then btnType1 to btnType6; the list is handed to
     * RadioBtnUtil with the checked button.
     */
    private List<RadioButton> radioList = null;
    private Intent intentLocService = null;
    /**
     * The first fix checks btnType0, and that check is what sends the first artisan query.
     */
    private boolean isFirstLoc = true;              //是否第一次定位（首次打开地图时）
    private BDLocation location = null;             //定位返回对象
    /**
     * Replaced as a whole by each drawNearArtisans call, after the old overlays are cleared.
     */
    private List<Overlay> overlayList = null;       //覆盖物列表（包括地图中的马克）
    /**
     * Holds only the latest position overlay; each fix clears it and creates a new one.
     */
    private Overlay overlayCurrentLoc = null;       //当前位置覆盖物（即地图中的点点）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_artisan);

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

        // Dismissing here keeps the progress dialog's window from outliving the activity.
        dismissProgressDialog();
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
        intentLocService = new Intent(this, ArtisanLocationService.class);
        // A fresh Intent is built on each start; starting a running service delivers another start
        // request, not a second instance.
        startService(intentLocService);

        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so location updates stop while the activity is
        // not visible.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);

        btnType1 = (RadioButton) findViewById(R.id.btnType1);
        // All seven buttons share one listener, which tells them apart by view id.
        btnType1.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType2 = (RadioButton) findViewById(R.id.btnType2);
        btnType2.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType3 = (RadioButton) findViewById(R.id.btnType3);
        btnType3.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType4 = (RadioButton) findViewById(R.id.btnType4);
        btnType4.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType5 = (RadioButton) findViewById(R.id.btnType5);
        btnType5.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType6 = (RadioButton) findViewById(R.id.btnType6);
        btnType6.setOnCheckedChangeListener(myOnCheckChangeListener);
        btnType0 = (RadioButton) findViewById(R.id.btnType0);
        btnType0.setOnCheckedChangeListener(myOnCheckChangeListener);

        RelativeLayout viewMap = (RelativeLayout) findViewById(R.id.viewMap);

        // Created in code and inserted at index 0, so the RelativeLayout draws the other children
        // over the map.
        mMapView = new MapView(this);
        viewMap.addView(mMapView, 0);

        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Shows the device's own position in NORMAL mode with direction enabled and no custom
        // icon.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Starts at zoom level 18 for a close view of the surrounding streets.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
    }

    @Override
    public void initData() {
        radioList = new ArrayList<>();
        radioList.add(btnType0);
        radioList.add(btnType1);
        radioList.add(btnType2);
        radioList.add(btnType3);
        radioList.add(btnType4);
        radioList.add(btnType5);
        radioList.add(btnType6);

        // No query is sent here; the first one waits for a location fix to check btnType0.
        nearbyArtisanPresenter = new NearbyArtisanPresenter(this, this);
        nearbyArtisanPresenter.setTitle();
        nearbyArtisanPresenter.setRightBtn();
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setRightBtn(String title) {
        btnRight.setText(title);
    }

    @Override
    public void showProgressDialog() {
        // The first call creates the dialog through DialogUtil; later calls show the same instance
        // again.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, getResources().getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The field is still null if the dialog was never shown, and it is passed to DialogUtil as
        // it is.
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void drawNearArtisans(List<Artisan> artisanList) {
        // A null list leaves the artisan overlays already on the map untouched.
        if (mBaiduMap != null && artisanList != null) {
            //清除现有覆盖物
            BaiduMapUtil.clearMapOverlay(overlayList);
            //加上附近工匠
            overlayList = BaiduMapUtil.drawArtisanList(mBaiduMap, artisanList, ArtisanApplication.getAccountId());
            // After each redraw the map re-centres on the latest fix, if one has arrived.
            if (location != null) {
                BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    nearbyArtisanPresenter.goBack();
                    break;
                case R.id.btnRight:
                    // Both arguments can be null: categoryId before any button is checked or when
                    // "all" is chosen, and location before the first fix.
                    nearbyArtisanPresenter.actionClickArtisanList(categoryId, location);
                    break;
            }
        }
    };

    /**
     * 工匠种类选择栏的按钮监听器
     * 按钮选择后做出相应，调出相应的数据，并重新画马克
     */
    private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each case acts only when its button becomes checked, so unchecking events fall
            // through. For example, tapping btnType3 sets categoryId to 3, passes btnType3 and the
            // list to RadioBtnUtil, and queries with category 3 and the current fix.
            switch (buttonView.getId()) {
                case R.id.btnType1:
                    if (isChecked) {
                        categoryId = 1;
                        RadioBtnUtil.setRadioCheck(btnType1, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
                case R.id.btnType2:
                    if (isChecked) {
                        categoryId = 2;
                        RadioBtnUtil.setRadioCheck(btnType2, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
                case R.id.btnType3:
                    if (isChecked) {
                        categoryId = 3;
                        RadioBtnUtil.setRadioCheck(btnType3, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
                case R.id.btnType4:
                    if (isChecked) {
                        categoryId = 4;
                        RadioBtnUtil.setRadioCheck(btnType4, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
                case R.id.btnType5:
                    if (isChecked) {
                        categoryId = 5;
                        RadioBtnUtil.setRadioCheck(btnType5, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
                case R.id.btnType6:
                    if (isChecked) {
                        categoryId = 6;
                        RadioBtnUtil.setRadioCheck(btnType6, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
                case R.id.btnType0:
                    if (isChecked) {
                        // Null means the query is not limited to one category.
                        categoryId = null;
                        RadioBtnUtil.setRadioCheck(btnType0, radioList);
                        nearbyArtisanPresenter.queryArtisans(categoryId, location);
                    }
                    break;
            }
        }
    };

    /**
     * 定义覆盖物的点击事件
     */
    private BaiduMap.OnMarkerClickListener myOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        /**
         * 对marker标注点点击响应事件
         */
        @Override
        public boolean onMarkerClick(final Marker marker) {
            return true;
        }
    };

    //----------------------------------------广播---------------------------------------------

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        // Only location updates are received here; this screen takes no route broadcasts.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only this action, so getAction is expected to be non-null.
            if (action.equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
                receiveLocationUpdate(intent);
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
                        // Checking the button fires the change listener, which sets categoryId to
                        // null and sends the first query with this fix. The listener fires only if
                        // the button was not already checked.
                        btnType0.setChecked(true);
                    }
                    //设置当前位置数据
                    BaiduMapUtil.setLocationData(mBaiduMap, location);
                    //清除旧的标记
                    BaiduMapUtil.clearMapOverlay(overlayCurrentLoc);
                    //加入新的标记，显示当前位置
                    overlayCurrentLoc = BaiduMapUtil.showPoint(mBaiduMap, new LatLng(location.getLatitude(),
                            location.getLongitude()), 4);
                }
            }
        }
    }

    //----------------------------------------广播---------------------------------------------

}
