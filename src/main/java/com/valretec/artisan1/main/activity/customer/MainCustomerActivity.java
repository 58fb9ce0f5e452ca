/*
 * Home screen for the customer role. initView binds the layout's views and sends most taps through
 * one click listener to MainCustomerPresenter. Results come back through the IMainCustomerView
 * callbacks: city, customer name, top image and the material item list. onCreate runs initView,
 * then initData, then registers a broadcast receiver for relogin, logout, profile and
 * network-location broadcasts, which onDestroy unregisters. The location service is started in
 * onStart and stopped in onDestroy. A "more" popup offers the personal center and a switch to the
 * artisan role.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.MaterialMallActivity;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.IMainCustomerView;
import com.valretec.artisan1.main.adapter.MaterialMallAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.MaterialItem;
import com.valretec.artisan1.main.presenter.customer.MainCustomerPresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

public class MainCustomerActivity extends Activity implements IActivity, IMainCustomerView {

    private TextView txtCity = null;
    private TextView txtName = null;
    private ImageView imgTop = null;
    private ImageView imgArrow = null;
    /**
     * Panel that the arrow toggles; showFunctionView and hideFunctionView change its visibility
     * and swap the arrow image together, so the two stay in step.
     */
    private View viewFunction = null;
    private GridView gridView = null;

    /**
     * more
     */
    private ImageButton btnMore = null;
    /**
     * 该类只用于封装对View具体操作的业务逻辑
     */
    private MainCustomerPresenter mainCustomerPresenter = null;

    /**
     * Last list passed to setItemList; the grid adapter holds this same reference.
     */
    private List<MaterialItem> materialItemList = null;
    private MaterialMallAdapter materialMallAdapter = null;

    /**
     * Kept so that onDestroy stops the service with the intent from the latest onStart.
     */
    private Intent intentLocService = null;
    /**
     * Latest location taken from a network-location broadcast; it stays null until a broadcast
     * carrying a KEY_LOC extra arrives.
     */
    private BDLocation location = null;

    /**
     * 定义View的单击事件处理方式
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id; each id handled here has this listener attached
            // in initView, and a case for an id without the listener would never run.
            switch (v.getId()) {
                case R.id.btnBack:
                    mainCustomerPresenter.goBack();
                    break;
                case R.id.viewArtisan:
                    mainCustomerPresenter.go2Artisans();
                    break;
                case R.id.viewInstall:
                    mainCustomerPresenter.go2Install();
                    break;
                case R.id.viewRepair:
                    mainCustomerPresenter.go2Repair();
                    break;
                case R.id.viewArrow:
                    // isShown is false when the panel or any ancestor is not visible, so a tap in
                    // that state shows the panel and any other tap hides it.
                    if(viewFunction.isShown()){
                        hideFunctionView();
                    }else {
                        showFunctionView();
                    }
                    break;
                case R.id.btnHome:
                    mainCustomerPresenter.go2PersonalCenter();
                    break;
                case R.id.btnMsg:
                    mainCustomerPresenter.go2MsgBoard();
                    break;
                case R.id.btnNear:
                    mainCustomerPresenter.go2NearArtisans();
                    break;
                case R.id.btnOrder:
                    mainCustomerPresenter.go2MyOrders();
                    break;
                case R.id.btnMore:
                    // Passes this activity so the popup layout is inflated with its own layout
                    // inflater.
                    showMoreWindow(MainCustomerActivity.this);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 定义BroadcastReceiver，用于接收广播
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter from registerBroadcastReceiver lets only these four actions through; the
            // comparison is case-sensitive, so the upper-case ARTISAN and lower-case artisan
            // prefixes must match the senders exactly.
            if (action.equals("ARTISAN.ACTION_RELOGIN_SUCCESS")) {//重新登录成功的处理
                receiveReloginSuccess();
            } else if (action.equals("ARTISAN.ACTION_LOGOUT")) {//退出系统的处理
                // Logout closes this screen; onDestroy then stops the location service and
                // unregisters this receiver.
                finish();
            }else if (action.equals("artisan.ACTION_UPDATE_PROFILE")) {//更新用户信息
                mainCustomerPresenter.setUserName();
            }else if (action.equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {//更新位置信息（网络定位）
                receiveLocationUpdate(intent);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_customer);

        // initView must run first, because initData sets the adapter on gridView, which initView
        // looks up.
        initView();

        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();

        //注册广播接收器
        registerBroadcastReceiver();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new intent is built on each start; starting a service that is already running delivers
        // another start request and does not create a second instance.
        intentLocService = new Intent(this, ArtisanLocationService.class);
        startService(intentLocService);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in onCreate, so it is unregistered here and not in
        // onStop.
        stopService(intentLocService);
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void initView(){
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtName = (TextView) findViewById(R.id.txtName);
        imgTop = (ImageView) findViewById(R.id.imgTop);

        btnMore = (ImageButton) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(myOnClickListener);

        View viewInstall = findViewById(R.id.viewInstall);
        viewInstall.setOnClickListener(myOnClickListener);

        View viewRepair = findViewById(R.id.viewRepair);
        viewRepair.setOnClickListener(myOnClickListener);

        View viewArtisans = findViewById(R.id.viewArtisan);
        viewArtisans.setOnClickListener(myOnClickListener);

        gridView = (GridView) findViewById(R.id.gridView);
        // Every grid item opens the material mall screen; neither the tapped position nor the item
        // is passed on.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainCustomerActivity.this, MaterialMallActivity.class);
                startActivity(intent);
            }
        });

        View viewArrow = findViewById(R.id.viewArrow);
        viewArrow.setOnClickListener(myOnClickListener);

        imgArrow = (ImageView) findViewById(R.id.imgArrow);

        viewFunction = findViewById(R.id.viewFunction);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(myOnClickListener);

        Button btnMsg = (Button) findViewById(R.id.btnMsg);
        btnMsg.setOnClickListener(myOnClickListener);

        Button btnNear = (Button) findViewById(R.id.btnNear);
        btnNear.setOnClickListener(myOnClickListener);

        Button btnOrder = (Button) findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData(){
        //初始化Adapter
        materialMallAdapter = new MaterialMallAdapter(getApplicationContext());
        gridView.setAdapter(materialMallAdapter);

        mainCustomerPresenter = new MainCustomerPresenter(this, this);
        mainCustomerPresenter.setUserName();
        mainCustomerPresenter.queryMaterialTop();
        //显示“装修、维修、精选匠人”字样的功能按钮区域
        showFunctionView();
    }

    @Override
    public void setCity(String city) {
        txtCity.setText(city);
    }

    @Override
    public void setCustomerName(String name) {
        txtName.setText(name);
    }

    @Override
    public ImageView getImageTop() {
        return imgTop;
    }

    @Override
    public void setItemList(List itemList) {
        // Keeps the caller's list reference and gives it to the adapter; notifyDataSetChanged then
        // redraws the grid.
        materialItemList = itemList;
        materialMallAdapter.setItemList(materialItemList);
        materialMallAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(List itemList) {
    }


    @Override
    public void showFunctionView() {
        // GONE, unlike INVISIBLE, frees the panel's space.
        viewFunction.setVisibility(View.VISIBLE);
        imgArrow.setImageResource(R.drawable.img_main_arrow_down);
    }

    @Override
    public void hideFunctionView() {
        viewFunction.setVisibility(View.GONE);
        imgArrow.setImageResource(R.drawable.img_main_arrow_up);
    }


    /**
     * 显示更多信息界面
     * @param context
     */
    private void showMoreWindow(Activity context) {
        // 一个自定义布局，作为显示的内容
        View popupView = context.getLayoutInflater().inflate(R.layout.view_main_customer_right, null);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        final PopupWindow popWinWorkYears = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // 设置可触模
        popWinWorkYears.setTouchable(true);
        // Together with focusable true in the constructor, outside touch lets a tap outside the
        // popup dismiss it.
        popWinWorkYears.setOutsideTouchable(true);
        // The drawable wraps a null bitmap, so it draws nothing and only the inflated layout is
        // visible.
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 要为popWindow设置一个背景才有效

        //个人中心
        TextView txtPersonalCenter = (TextView) popupView.findViewById(R.id.txtPersonalCenter);
        // Each popup item dismisses the popup first and then hands navigation to the presenter.
        txtPersonalCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                mainCustomerPresenter.go2PersonalCenter();
            }
        });

        //切换到匠人界面
        TextView txtSwitch2Artisan = (TextView) popupView.findViewById(R.id.txtSwitch2Artisan);
        txtSwitch2Artisan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                // The role flag is read when the item is tapped, not when the popup is built.
                boolean isArtisan = ArtisanApplication.isArtisan();
                if(isArtisan){
                    //如果是匠人，提供切换
                    mainCustomerPresenter.switch2Artisan();
                }else {
                    //如果不是匠人，提供成为匠人申请入口
                    mainCustomerPresenter.go2Apply2Artisan();
                }

            }
        });

        // 将window视图显示在btnMore下面
        popWinWorkYears.showAsDropDown(btnMore);
    }


    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ARTISAN.ACTION_RELOGIN_SUCCESS");
        intentFilter.addAction("ARTISAN.ACTION_LOGOUT");
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");

        // Registered at runtime, so broadcasts arrive only between onCreate and onDestroy of this
        // activity.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * 重新登陆成功的处理
     */
    private void receiveReloginSuccess() {
        try {
            // Replacing the content view discards the old views, so initView and initData must run
            // again to rebind listeners, the adapter and the presenter. Any exception is printed
            // and swallowed, which leaves the screen in whatever state it reached.
            setContentView(R.layout.activity_main_customer);
            //覆盖View后，要重新初始化
            initView();
            initData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 接收定位更新所传入的参数
     * @param intent
     */
    private void receiveLocationUpdate(Intent intent) {
        // Intent, extras and the KEY_LOC parcelable are checked in that order, so a broadcast
        // without a location is ignored and the previous location stays.
        if(intent != null && intent.getExtras() != null && intent.getExtras().getParcelable("KEY_LOC") != null){
            location = (BDLocation)intent.getExtras().getParcelable("KEY_LOC");
            mainCustomerPresenter.setLocationData(location);
        }
    }


}
