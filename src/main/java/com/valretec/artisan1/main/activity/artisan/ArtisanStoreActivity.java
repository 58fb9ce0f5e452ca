/*
 * Runs the artisan store screen, which shows one set of artisan search results both as a list and
 * as map markers, with a ViewSwitcher flipping between the map (child 0) and the list (child 1).
 * Category radio buttons, the search box, pull-to-refresh, load-more and map pan/zoom all call
 * into ArtisanStorePresenter, which calls back setItemList or addItemList; those refresh the
 * adapter and redraw every marker through drawArtisans. The shared fields categoryId,
 * searchArtisan and location decide which presenter query each trigger uses. The first location
 * fix, delivered by broadcast from ArtisanLocationService, checks the "all" button, and that check
 * runs the first query.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanStoreView;
import com.valretec.artisan1.main.adapter.ArtisanAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.ArtisanStorePresenter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.RadioBtnUtil;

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
 * Description: 匠人商城-->切换列表视图和地图视图
 */
public class ArtisanStoreActivity extends Activity implements IActivity, IArtisanStoreView
{
    /** 日志相关 */
    private static String TAG = "ArtisanStoreActivity";

    /** 图层 */
    private TextView txtTitle                           = null;  //标题
    private Spinner spinnerCategory                     = null;  //匠人类型列表
    /**
     * Child 0 is the map container and child 1 is the list, as used by txtMap/txtList clicks and
     * by initData.
     */
    private ViewSwitcher viewSwitcher                   = null;  //视图列表整体框架

    /** 显示类型 */
	private int showType;
    /** 显示方式-地图视图 OR 列表视图 */
    private TextView txtMap, txtList;
    /** 匠人类型 */
    private RadioButton btnType1, btnType2, btnType3, btnType4, btnType5, btnType6, btnType0;
    /** 搜索匠人的工种类似 */
    private EditText search_work_type;
    /**
     * Runs a free-text search with the trimmed contents of search_work_type.
     */
    private Button btnType_search;
    /** 百度地图 */
    private MapView mMapView                            = null;  //百度地图MapView
    private BaiduMap mBaiduMap                          = null;  //百度地图辅助类
    private InfoWindow mInfoWindow                      = null;  //百度地图泡泡

    /** ####################################  列表  #############################################*/

    /** 下拉刷新、加载更多 */
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    private ListView listView                           = null;  //匠品列表
    private ProgressDialog dialogProgress               = null;  //加载进度条

    private ArtisanStorePresenter artisanStorePresenter = null;  //呈现器
    private ArtisanAdapter artisanAdapter               = null;  //列表适配器
    /**
     * Holds the results currently shown; the marker click handler and the list click handler both
     * index into it, so it must stay in step with the drawn markers.
     */
    private List<Artisan> artisanList                   = null;  //列表List
    private List<RadioButton> radioList = null;
    //匠人种类
    private Integer categoryId = null;

    /** 地理位置信息 */
    private BDLocation location                = null;  //坐标Location
    private List<Overlay> overlayList          = null;  //地图marker的List
    private Overlay overlayCurrentLoc          = null;  //当前定位marker
    /**
     * Cleared after the first location broadcast, so only that first fix centres the map and
     * checks the "all" button.
     */
    private boolean isFirstLoc                 = true;  //是否第一次定位(每次打开地图更新坐标)

    private AccountModel accountModel          = null;

    /**
     * Set at the start of a map gesture and compared at its end to decide whether the gesture
     * should trigger a query.
     */
    private float startZoom, endZoom;      //用于记录开始结束时的Zoom值
    private LatLng startLatLng;            //用于记录开始时的地图中心坐标

    /**
     * Re-queries when the user zooms in or moves the map centre. Starting any gesture clears
     * isDrawArtisans, so the results of that map-driven query are drawn without snapping the
     * camera back to the device location.
     */
    private BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
    {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            startZoom = mapStatus.zoom;
            startLatLng = mapStatus.target;
            isDrawArtisans = false;   //地图被移动后，不再移动到坐标点
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        // A query runs when the final zoom exceeds the starting zoom, or when the centre changed,
        // or when no start target was recorded. Example: zoom 18 to 19 queries; 18 to 17 with the
        // same target does not query; 18 to 17 with a moved target queries through the second
        // branch. Both branches use the same calls as load-more.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            Log.e("categoryId", ""+String.valueOf(categoryId));
            //地图放大或中心变化时触发搜索匠品
            if (mapStatus.zoom > startZoom) {
                // categoryId only chooses the branch. Null means the "all" tab with no typed
                // search; any other value repeats the last text stored in searchArtisan.
                if (categoryId == null) {
                    artisanStorePresenter.queryArtisanBottom(categoryId, location);
                } else {
                    artisanStorePresenter.queryArtisanB(searchArtisan, location);
                }
            }else if(startLatLng == null || startLatLng.latitude != mapStatus.target.latitude
                    || startLatLng.longitude != mapStatus.target.longitude){
                if (categoryId == null) {
                    artisanStorePresenter.queryArtisanBottom(categoryId, location);
                } else {
                    artisanStorePresenter.queryArtisanB(searchArtisan, location);
                }
            }
        }
    };

    /**
     * The last search term, taken from a category button's text or the search box; reused by
     * refresh, load-more and map gestures whenever categoryId is non-null.
     */
    private String searchArtisan = "";
    /**
     * Handles back, free-text search and the two map/list toggle tabs; the toggles also swap
     * backgrounds so the active tab looks selected.
     */
    private View.OnClickListener myOnClickListener              = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.btnBack:
                    artisanStorePresenter.goBack();
                    break;
                case R.id.btnType_search:
                    // An empty or whitespace-only entry stops with a toast and sends no query.
                    if (search_work_type.getText().toString().trim().isEmpty()){
                        Toast.makeText(getApplication(), "请输入要搜索工种",Toast.LENGTH_LONG).show();
                    }
                    else{
                        // A new search should centre the map on the device location again, even
                        // after the user has panned it.
                        isDrawArtisans = true;
                        showProgressDialog();
                        KeyBoardUtil.hideKeyboard(ArtisanStoreActivity.this);
                        searchArtisan = search_work_type.getText().toString().trim();
                        // On the "all" tab categoryId is null; setting it to 0 makes later
                        // refresh, load-more and map gestures take the searchArtisan branch
                        // instead of the null-category calls.
                        if (categoryId == null) {
                            categoryId = 0;   //非空时刷新、加载更多、移动地图按searchArtisan搜索
                        }
                        Log.e("搜索工种", ""+searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        // Scrolls back to the top so the new result set starts at its first row.
                        listView.setSelection(0);
                    }
                    break;
                // setDisplayedChild(1) shows the list; the matching txtMap case uses 0 for the
                // map.
                case R.id.txtList:    //点击后切换为列表视图
                    viewSwitcher.setDisplayedChild(1);
                    txtMap.setBackgroundResource(R.drawable.bg_yellow_right);
                    txtList.setBackgroundResource(R.drawable.bg_fun_round_yellow_left);
                    break;
                case R.id.txtMap:     //点击后切换为地图视图
                    viewSwitcher.setDisplayedChild(0);
                    txtList.setBackgroundResource(R.drawable.bg_yellow_left);
                    txtMap.setBackgroundResource(R.drawable.bg_fun_round_yellow_right);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Positions are shifted by one because the 20dp margin view added in initView is header row 0.
     * Example: tapping the first artisan row gives position 1 and opens artisanList.get(0);
     * tapping the header gives -1 and is ignored.
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (artisanList != null && position-1 < artisanList.size() && position-1 >= 0)
            {
                artisanStorePresenter.actionShowArtisanDetail(artisanList.get(position-1));
            }
        }
    };

    private AdapterView.OnItemSelectedListener myOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            viewSwitcher.setDisplayedChild(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Each type button, when checked, stores a fixed categoryId and searches by the button's own
     * label. In the code shown, categoryId is only ever tested for null, so a non-null value
     * simply routes later queries through searchArtisan.
     */
    private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.btnType1:
                    // Unchecking fires this listener too; the isChecked guard makes sure only the
                    // newly selected button runs a query.
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = 6;
                        RadioBtnUtil.setRadioCheck(btnType1, radioList);
                        showProgressDialog();
                        // The visible label of the button is the search term sent to queryArtisan
                        // and kept for refresh, load-more and map gestures.
                        searchArtisan = buttonView.getText().toString();
                        Log.e("searchArtisan", ""+ searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        listView.setSelection(0);
                    }
                    break;
                case R.id.btnType2:
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = 3;
                        RadioBtnUtil.setRadioCheck(btnType2, radioList);
                        showProgressDialog();
                        searchArtisan = buttonView.getText().toString();
                        Log.e("searchArtisan", ""+ searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        listView.setSelection(0);
                    }
                    break;
                case R.id.btnType3:
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = 3;
                        RadioBtnUtil.setRadioCheck(btnType3, radioList);
                        showProgressDialog();
                        searchArtisan = buttonView.getText().toString();
                        Log.e("searchArtisan", ""+ searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        listView.setSelection(0);
                    }
                    break;
                case R.id.btnType4:
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = 4;
                        RadioBtnUtil.setRadioCheck(btnType4, radioList);
                        showProgressDialog();
                        searchArtisan = buttonView.getText().toString();
                        Log.e("searchArtisan", ""+ searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        listView.setSelection(0);
                    }
                    break;
                case R.id.btnType5:
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = 5;
                        RadioBtnUtil.setRadioCheck(btnType5, radioList);
                        showProgressDialog();
                        searchArtisan = buttonView.getText().toString();
                        Log.e("searchArtisan", ""+ searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        listView.setSelection(0);
                    }
                    break;
                case R.id.btnType6:
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = 1;
                        RadioBtnUtil.setRadioCheck(btnType6, radioList);
                        showProgressDialog();
                        searchArtisan = buttonView.getText().toString();
                        Log.e("searchArtisan", ""+ searchArtisan);
                        artisanStorePresenter.queryArtisan(searchArtisan, location);
                        listView.setSelection(0);
                    }
                    break;
                // The "all" button resets categoryId to null, so refresh, load-more and map
                // gestures go back to the null-category presenter calls. It leaves searchArtisan
                // unchanged, but those calls do not use it.
                case R.id.btnType0:
                    if(isChecked) {
                        isDrawArtisans = true;
                        categoryId = null;
                        RadioBtnUtil.setRadioCheck(btnType0, radioList);
                        showProgressDialog();
                        // This is also the first query of the screen, because
                        // receiveLocationUpdate checks this button on the first location fix.
                        artisanStorePresenter.queryArtisanTop(categoryId, location);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every check change, including the uncheck of the previously selected
            // button.
            listView.setSelection(0);
        }
    };
    //##################### 百度地图 ###################
    /**
     * 是否移动到坐标点 
     */
    private Boolean isDrawArtisans = true;
    /**
     * Kept as a field so the info-window click listener created in onMarkerClick can open the
     * artisan that was tapped.
     */
    private Artisan artisanClick = null;
    /**
     * Opens an info bubble for the tapped marker and always returns true, which consumes the
     * click. A marker titled "artisan" is looked up in artisanList by its z-index. Any other
     * titled marker shows the artisan record of the current account id from accountModel.
     */
    private BaiduMap.OnMarkerClickListener myOnMarkerClickListener = new BaiduMap.OnMarkerClickListener()
    {
        @Override
        public boolean onMarkerClick(final Marker marker)
        {
            if(mBaiduMap != null)
            {
                // Hides any open bubble first, so at most one is shown at a time.
                mBaiduMap.hideInfoWindow();
            }
            if(marker != null && marker.getTitle() != null)
            {
                try {
                    if (marker.getTitle().equals("artisan")) {
                        // Guards the z-index lookup. Example: with 3 artisans, z-index 3 gives 2 <
                        // 3, so the method logs and returns without a bubble; z-index 2 is
                        // accepted.
                        if (artisanList == null || artisanList.size() - 1 < marker.getZIndex())
                        {
                            Log.d(TAG, "artisanList is null or size wrong");
                            return true;
                        }
                        artisanClick = artisanList.get(marker.getZIndex());
                    } else {
                        artisanClick = accountModel.queryArtisan(ArtisanApplication.getAccountId());
                    }
                    if (artisanClick != null) {
                        View view = LayoutInflater.from(ArtisanStoreActivity.this).inflate(R.layout.view_marker_artisan, null);
                        // Tapping the bubble closes it and opens the detail view of the same
                        // artisan.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mBaiduMap != null) {
                                    mBaiduMap.hideInfoWindow();
                                }
                                artisanStorePresenter.actionShowArtisanDetail(artisanClick);
                            }
                        });
                        ImageView imgPortrait = (ImageView) view.findViewById(R.id.imgPortrait);
                        TextView txtName = (TextView) view.findViewById(R.id.txtName);
                        TextView txtCategory = (TextView) view.findViewById(R.id.txtCategory);
						// Fills the bubble from the artisan: the small portrait through the
						// presenter, the real name (empty when null) and the category ids turned
						// into names by CategoryUtil.
						artisanStorePresenter.loadArtisanPortrait(imgPortrait, artisanClick.getHeadImgSmall());
                        txtName.setText(artisanClick.getRealName() == null ? "" : artisanClick.getRealName());
                        String category = CategoryUtil.idList2NameSet(getApplicationContext(), artisanClick.getCategoryIds());
                        txtCategory.setText(category);

                        LatLng ll = marker.getPosition();
                        // The bubble is anchored to the marker's position with a vertical offset
                        // of -80.
                        mInfoWindow = new InfoWindow(view, ll, -80);
                        if (mBaiduMap != null) {
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Exceptions during lookup or inflation are only printed, and the click is still
            // reported as handled.
            return true;
        }
    };

    /** ###################################### 广播接收器 #############################################*/
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the network location action that is registered in registerBroadcastReceiver is
            // acted on.
            if (intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK"))
            {
                receiveLocationUpdate(intent);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initData, because initData reads the radio buttons, the
        // viewSwitcher and the listView that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_store);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        // The MapView is destroyed and its references nulled, and the marker listener and
        // drawArtisans both check mBaiduMap for null. The progress dialog is dismissed so it is
        // not left attached to a finished activity.
        super.onDestroy();
        if (mMapView != null)
        {
            mMapView.onDestroy();
        }
        mBaiduMap = null;
        mMapView = null;
        mInfoWindow = null;
        dismissProgressDialog();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mMapView != null)
        {
            // MapView needs its own lifecycle calls, which is why onResume and onPause forward to
            // it.
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mMapView != null)
        {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starting the location service and registering the receiver here pairs with the
        // unregister in onStop, so updates only arrive while the screen is visible.
        startService(new Intent(this, ArtisanLocationService.class));
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Must balance the registration in onStart; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void initView()
    {
        //初始种类为空--》所有种类
        categoryId = null;
        //显示地图
        txtMap = (TextView) findViewById(R.id.txtMap);
        txtMap.setOnClickListener(myOnClickListener);
        //显示列表
        txtList = (TextView) findViewById(R.id.txtList);
        txtList.setOnClickListener(myOnClickListener);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        btnType1 = (RadioButton) findViewById(R.id.btnType1);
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
        search_work_type = (EditText) findViewById(R.id.search_work_type);
        btnType_search = (Button) findViewById(R.id.btnType_search);
        btnType_search.setOnClickListener(myOnClickListener);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);
        //下拉刷新
        mPtrFrameLayout=(PtrFrameLayout)findViewById(R.id.ptrFrame);
        // Each refresh keeps its header visible for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh re-centres the map; categoryId chooses between the null-category top
                // query and the repeat of the stored search term.
                isDrawArtisans = true;
                if (categoryId == null) {
                    artisanStorePresenter.queryArtisanTop(categoryId, location);
                }else{
                    artisanStorePresenter.queryArtisan(searchArtisan, location);
                }
            }
        });
        // 在headView底下添加20dp的margin
        View headerMarginView = new View(this);
        // Adding this spacer makes every list position one higher than its artisanList index,
        // which is why the item click subtracts one.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);
        //加载更多
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more uses the same null check as refresh but calls the B/Bottom presenter
                // methods, whose results arrive through addItemList.
                isDrawArtisans = true;
                if (categoryId == null) {
                    artisanStorePresenter.queryArtisanBottom(categoryId, location);
                }else{
                    artisanStorePresenter.queryArtisanB(searchArtisan, location);
                }
            }
        });
        RelativeLayout viewMap = (RelativeLayout) findViewById(R.id.viewMap);
        // The MapView is built in code and inserted at index 0 of viewMap, so it is drawn beneath
        // the other views in that layout.
        mMapView = new MapView(this);
        viewMap.addView(mMapView, 0);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);      //不显示地图中-、+按钮
        mMapView.removeViewAt(1); //去logo
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setOnMarkerClickListener(myOnMarkerClickListener);
        // Sets the starting zoom; the status-change listener is attached afterwards.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
        // Attached last, after the initial zoom, so the gesture listener only compares zoom and
        // centre values from later map changes.
        mBaiduMap.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
    }

    @Override
    public void initData()
    {
        // KEY_TYPE picks the first visible view: 2 shows the map, 1 (the default when missing)
        // shows the list, and any other value leaves the ViewSwitcher at its initial child.
        showType = getIntent().getIntExtra("KEY_TYPE", 1);
        // Holds all seven category buttons, in the order btnType0 to btnType6; it is passed to
        // RadioBtnUtil.setRadioCheck on each selection.
        radioList = new ArrayList<RadioButton>();
        radioList.add(btnType0);
        radioList.add(btnType1);
        radioList.add(btnType2);
        radioList.add(btnType3);
        radioList.add(btnType4);
        radioList.add(btnType5);
        radioList.add(btnType6);
        accountModel = new AccountModel();
        if (showType==2)
        {
            viewSwitcher.setDisplayedChild(0);
        }
        else if (showType==1)
        {
            viewSwitcher.setDisplayedChild(1);
        }

        artisanAdapter = new ArtisanAdapter(this);
        listView.setAdapter(artisanAdapter);
        // The presenter receives this activity both as a Context and as the view it calls back
        // with results.
        artisanStorePresenter = new ArtisanStorePresenter(this, this);
        artisanStorePresenter.setTitle();

        // The dialog is shown right away but no query runs here; results only come once the first
        // location fix checks the "all" button.
        showProgressDialog();
    }

    @Override
    public void setTitle(String title)
    {
    }

    @Override
    public void setItemList(List itemList)
    {
        // LoadMoreUtil gets the new page before the list is stored, so the refresh and load-more
        // widgets are updated on every callback.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        if (artisanList == null)
        {
            artisanList = new ArrayList<Artisan>();
        }
        // Replaces the whole result set with the list the presenter passed in, then hands that
        // same list to the adapter and to drawArtisans.
        artisanList = itemList;
        artisanAdapter.setItemList(artisanList);
        artisanAdapter.notifyDataSetChanged();
        drawArtisans(artisanList);
    }

    @Override
    public void addItemList(List itemList)
    {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, itemList);

        if (artisanList == null)
        {
            artisanList = new ArrayList<Artisan>();
        }
        // Appends the next page, so the new items keep indices that continue after the existing
        // ones for both the list and the marker lookup.
        artisanList.addAll(itemList);
        artisanAdapter.setItemList(artisanList);
        artisanAdapter.notifyDataSetChanged();
        // Every marker is cleared and redrawn from the full list, not only the new page.
        drawArtisans(artisanList);
    }

    @Override
    public void setCategory(int categoryType)
    {
    }

    @Override
    public String getCategory()
    {
        // Reports the view chosen from KEY_TYPE: 2 means map, any other value means list.
        return showType == 2 ? "地图" : "列表";
    }

    @Override
    public void showProgressDialog()
    {
        // One dialog is created on the first call and shown again on later calls, so repeated
        // queries reuse it.
        if (dialogProgress == null)
        {
            dialogProgress = DialogUtil.showProgressDialog(this,  getString(R.string.loading));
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

    @Override
    public void drawArtisans(List<Artisan> artisanList)
    {
        // Does nothing while the map is destroyed or the list is null. Otherwise it clears the
        // previous artisan markers, draws the new list and keeps the returned overlays for the
        // next clear.
        if(mBaiduMap != null && artisanList != null)
        {
            //清除图层上原有marker
            BaiduMapUtil.clearMapOverlay(overlayList);
            //绘制图层marker
            overlayList = BaiduMapUtil.drawArtisanList(mBaiduMap, artisanList, ArtisanApplication.getAccountId());
            // The camera only moves back to the device location when the last query came from a
            // button, a search, refresh or load-more, and a location is already known.
            if(isDrawArtisans)
            {
                if (location != null)
                {
                    //将地图聚焦到坐标点
                    BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        }
    }

    private void registerBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the check in myBroadcastReceiver.onReceive.
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void receiveLocationUpdate(Intent intent)
    {
        // Broadcasts without extras or without a KEY_LOC parcelable are ignored, so location keeps
        // its last value.
        if (intent != null && intent.getExtras() != null)
        {
            if(intent.getExtras().getParcelable("KEY_LOC") != null)
            {
                // Stored in the shared location field that every presenter query and drawArtisans
                // read.
                location = intent.getExtras().getParcelable("KEY_LOC");
                if (location != null)
                {
                    //第一次定位之后需要更新匠品的显示
                    if(isFirstLoc)
                    {
                        //初始化地图完成后，根据当前定位聚焦至当前位置
                        BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
                        //将标志设置为false，否则每次经纬度更新的时候都更换层级。
                        isFirstLoc = false;
                        // Checking the "all" button fires myOnCheckChangeListener, which runs the
                        // first query with the location just stored.
                        btnType0.setChecked(true);
                    }
                    //初始化地图下，显示我的位置数据，不影响匠品信息
                    BaiduMapUtil.setLocationData(mBaiduMap, location);
                    //更新我的位置marker
                    BaiduMapUtil.clearMapOverlay(overlayCurrentLoc);
                    // The previous own-location marker is cleared before a new one is drawn, so
                    // only one such marker stays on the map.
                    overlayCurrentLoc = BaiduMapUtil.showPoint(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()), 4);
                }
            }
        }
    }
}
