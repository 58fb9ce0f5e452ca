/*
 * Lets the user pick a location on a map and returns it to the caller. Device fixes arrive as
 * broadcasts from ArtisanLocationService, which is started in onStart. Map taps and long presses
 * send the point to SearchLocationUtil for reverse geocoding, and the result also comes back as a
 * broadcast. Typing in txtAddress runs a city POI search whose results fill mSuggestionList;
 * picking one geocodes that point. The fields lat, lng, address and name hold the current choice.
 * isPointPicked stops later device fixes from overwriting it. The commit button returns the choice
 * as result extras and can also save it to SharedPreferences.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.ISearchLocView;
import com.valretec.artisan1.main.adapter.AddressAdapter;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SearchLocationUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;

/**
 * 按地址检索界面
 */
public class SearchLocActivity extends Activity implements IActivity, ISearchLocView , OnGetPoiSearchResultListener,
OnGetSuggestionResultListener{
	
	//views
	private TextView txtTitle;
	private EditText txtAddress           	= null;
	private Button btnRight                 = null;

	private MapView mMapView                = null;
	/**
	 * The map controller taken from mMapView; all markers, camera moves and the my-location layer
	 * go through it.
	 */
	private BaiduMap mBaiduMap              = null;
	private TextView txtNowAddress;
	private ProgressDialog dialogProgress   = null;
	
	//fields
	private boolean isFirstLoc 			    = true;					//第一次定位标记
	private BDLocation location                   = null;				//地图定位信息
	/**
	 * The single pick marker; showSearchLoc clears it before drawing a new one.
	 */
	private Overlay overlayCurrentLoc       = null;				//选点的标记
	/**
	 * Along with lng, this is the point returned on commit. It follows device fixes until a pick
	 * is made, then comes from the reverse geocode result. It stays 0.0 if neither has arrived.
	 */
	private double lat;
	private double lng;
	/**
	 * Set to true by a map pick or a list pick and never reset here. Once true,
	 * receiveLocationUpdate only moves the my-location dot.
	 */
	private boolean isPointPicked = false;					//用户已选点
	/**
	 * Street name from a device fix, or the POI name from a list pick; it is only written to
	 * SharedPreferences on commit.
	 */
	private String name;
	private SearchLocationUtil searchLocationUtil = null;			//逆地址解析工具
	private String address                = null;					//逆地址解析结果
	/**
	 * Results of the last successful POI search; row positions in mSuggestionList index into this
	 * list.
	 */
	private ArrayList<PoiInfo> list;
    private ListView mSuggestionList = null;
    private AddressAdapter addressAdapter;
    private PoiSearch mPoiSearch = null;
    //sug对象
	private SuggestionSearch mSuggestionSearch = null;
	/**
     * 搜索关键字输入窗口
     */
    private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	//当前页面
	private int load_Index = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_loc);
		
		// initView must come first, since initData sets the text of btnRight, which initView
		// assigns.
		initView();
		initData();
		
		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
		
		//注册广播接收器
		registerBroadcastReceiver();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMapView != null)
		{
			// The map view's lifecycle calls are forwarded from onDestroy, onResume and onPause,
			// each guarded against a null view.
			mMapView.onDestroy();
		}

		dismissProgressDialog();
		
		//释放逆地址解析工具
		searchLocationUtil.release();
		// The search objects created in initView are released here, after the reverse-geocode
		// helper.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		
		// Unregisters the receiver registered in onCreate, so broadcasts stop reaching a destroyed
		// activity.
		unregisterReceiver(myBroadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mMapView != null)
		{
			mMapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mMapView != null)
		{
			mMapView.onPause();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//启动地址更新服务
    	Intent intentLocService = new Intent(this, ArtisanLocationService.class);
		// Runs on every onStart. For a service that is already running, Android delivers another
		// start command rather than a second instance. Its location broadcasts feed
		// receiveLocationUpdate.
		startService(intentLocService);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initView() {
		txtNowAddress = (TextView)findViewById(R.id.txtNowAddress);
		mSuggestionList=(ListView)this.findViewById(R.id.listView1);

		//标题栏
		Button btnBack = (Button)findViewById(R.id.btnBack);	
		btnBack.setOnClickListener(myOnClickListener);
		
		btnRight = (Button)findViewById(R.id.btnRight);	
		btnRight.setOnClickListener(myOnClickListener);
		
		txtAddress = (EditText)findViewById(R.id.txtAddress);		
		
		//MapView处理
		RelativeLayout viewMap = (RelativeLayout)findViewById(R.id.viewMap);
		
		mMapView = new MapView(this);
	    // Index 0 puts the map beneath the other children of viewMap, so overlaid views stay on
	    // top.
	    viewMap.addView(mMapView, 0);
	    //显示比例尺
	    mMapView.showScaleControl(true);
	    //设置不显示地图缩放控件
	    mMapView.showZoomControls(false);
	    //删除百度地图LOGO
	    mMapView.removeViewAt(1);

	    //获取BaiduMap实例
	    mBaiduMap = mMapView.getMap();
	    
	    //允许显示我的位置图层
        mBaiduMap.setMyLocationEnabled(true);	    
	    //设置定位显示模式，显示系统定位圆点
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));	    	   
	    //设置地图初始的缩放大小
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        // Tap and long press both show the progress dialog and start a reverse geocode; the
        // broadcast result dismisses the dialog.
        mBaiduMap.setOnMapClickListener(mapClickListener);
        mBaiduMap.setOnMapLongClickListener(myOnMapLongClickListener);
        
        //创建搜索Poi对象
        mPoiSearch = PoiSearch.newInstance();
        // 结果回调 设置检索监听器，用于处理检索结果
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        
        mSuggestionSearch=SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        addressAdapter = new AddressAdapter(this);
        sugAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line);
        // The list shows addressAdapter, which only onGetPoiResult fills.
        mSuggestionList.setAdapter(addressAdapter);
        mSuggestionList.setOnItemClickListener(myItemClickListener);
        
        //当输入关键字变化时，动态更新检索结果列表
        txtAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				
				Log.e("afterTextChanged", "3");
				// Clearing the field hides the list and sends no search.
				if (cs.length() <= 0) {
					mSuggestionList.setVisibility(View.GONE);
					return;
				}
				// The city is read again on every change, and each keystroke sends a new search.
				// pageNum uses load_Index, which is assigned only at declaration, so it is always
				// 0 (the first page of up to 30 results).
				String city = ((EditText) findViewById(R.id.city))
						.getText().toString();
				 
				mSuggestionList.setVisibility(View.VISIBLE);
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(city).keyword(cs.toString())
						.pageCapacity(30).pageNum(load_Index));
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Log.e("afterTextChanged", "2");
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.e("afterTextChanged", "1");

				
			}
		}) ;
        
        // The list stays hidden until a keyword is typed.
        mSuggestionList.setVisibility(View.GONE);
        
	}
	
	 @Override
	    public void onGetSuggestionResult(SuggestionResult res) {
	    }
	
	 
	 class ViewHolder
		{
			public TextView txtAddress;
			public TextView txtName;
			public PoiInfo poiInfo;

		};
	@Override
	public void initData() {
		// Uses the application context rather than the activity.
		searchLocationUtil = new SearchLocationUtil(getApplicationContext());
		//设置按钮文字
		btnRight.setText(getString(R.string.commit));
	}

	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}
	
	@Override
	public void setAddress(String address) {
		// String concatenation turns a null address into the text "null" instead of throwing.
		txtNowAddress.setText(""+address);
	}

	@Override
	public String getAddress() {
		return txtAddress.getText().toString();
	}
	
	@Override
	public void showSearchLoc(double lat, double lng) {
		//当前选点的地址
		BaiduMapUtil.clearMapOverlay(overlayCurrentLoc);
		// The literal 4 is passed through to BaiduMapUtil.showPoint unchanged.
		overlayCurrentLoc = BaiduMapUtil.showPoint(mBaiduMap, new LatLng(lat, lng), 4);
	}

	@Override
	public void showProgressDialog() {
		if(dialogProgress == null){
			// Created once on first use and then re-shown, as with the map-tap searches.
			dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.searching));
		}else{
			dialogProgress.show();
		}
	}
	
	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}
	
	//-----------------------------------监听----------------------------------
	//点击监听
	private View.OnClickListener myOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.btnBack:
					//返回
					finish();
					break;
					
				case R.id.btnRight:
					Intent intent = new Intent();
					// If no fix or pick has arrived yet, lat and lng are 0.0 and address is null.
					intent.putExtra("KEY_LAT", lat);
					intent.putExtra("KEY_LON", lng);
					intent.putExtra("KEY_ADDRESS", address);
					// A nonzero "code" extra from the launching intent also stores the choice
					// under "Mapactivity", where mode 0 is MODE_PRIVATE. lat and lon are saved as
					// strings; commit writes synchronously.
					if (getIntent().getIntExtra("code", 0) != 0) {
						SharedPreferences mshared = getSharedPreferences ("Mapactivity", 0);
						mshared.edit().putString("location", address).putString("address", name).putString("lat", String.valueOf(lat)).putString("lon", String.valueOf(lng)).commit();
					}
					setResult(Activity.RESULT_OK, intent);	
					
					// This case has no break, so control falls into default, which only breaks.
					finish();
					
				default:
					
					break;
			}
		}	
	};
	
	//地图点击监听
	private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener(){

		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {
			return false;
		}

		// The dialog stays up until receiveGetReverseGeocodeResult runs.
		@Override
		public void onMapClick(LatLng latLng) {
			//点击事件
			showProgressDialog();		
			//逆地址解析
			searchLocationUtil.getReverseGeoCodeResult(latLng);		
		}
		
	};
	
	//地图长按监听
	private BaiduMap.OnMapLongClickListener myOnMapLongClickListener = new BaiduMap.OnMapLongClickListener(){
		@Override
		public void onMapLongClick(LatLng latLng) {
			//点击事件
			showProgressDialog();		
			//逆地址解析
			searchLocationUtil.getReverseGeoCodeResult(latLng);		
		}	
	};
	

	
	//-----------------------------------广播接收----------------------------------
	//注册广播接收器
	private void registerBroadcastReceiver(){
		// Covers both network location updates and reverse-geocode results; each action goes to
		// its own handler.
		IntentFilter intentFilter = new IntentFilter();

        //网络获取的定位信息
		intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");  
        //逆地址解析结果
		intentFilter.addAction("artisan.ACTION_REVERSE_GEOCODE_RESULT");   
        
        //注册广播接收器
        registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	//广播接收器
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if(action.equals("artisan.ACTION_UPDATE_LOC_NETWORK")){
				//更新当前位置
				receiveLocationUpdate(intent);	
			}else if(action.equals("artisan.ACTION_REVERSE_GEOCODE_RESULT")){
				//逆地址解析出结果
				receiveGetReverseGeocodeResult(intent);
			}
		}
	};
	
	//更新当前位置
	private void receiveLocationUpdate(Intent intent){
		// Checks the extras and the parcelable for null before casting, so a broadcast without
		// "KEY_LOC" is ignored.
		if(intent != null && intent.getExtras() != null
				&& intent.getExtras().getParcelable("KEY_LOC") != null)
		{	
			location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
			if(location != null)
			{
				// Only the first fix moves the camera; later fixes only update the location dot,
				// so a user who has panned away is not pulled back.
				if(isFirstLoc)
				{
					BaiduMapUtil.animateLocation(mBaiduMap, new LatLng(location.getLatitude(), location.getLongitude()));
					isFirstLoc = false;
				}
				BaiduMapUtil.setLocationData(mBaiduMap, location);	
				
				// Updates set lat and lng only until the user picks a point on the map or from
				// the result list.
				if(isPointPicked) return;
				lat = location.getLatitude();
		        lng = location.getLongitude();
		        
		        //获取地址信息
				if(location.getAddress() != null && location.getAddress().address != null)
				{
	                address = location.getAddress().address;
	                Log.d("location", "," +location.getAddress().street);
	                name  = location.getAddress().street;
					setAddress(address);
	                Log.e("onItemClick1", address);
				}	
				
				showSearchLoc(lat, lng);
			}
		}
	}
	    	
	//逆地址解析完毕回调函数
	private void receiveGetReverseGeocodeResult(Intent intent){
		// The dialog is dismissed before the null check, so it closes even when the intent carries
		// no result.
		dismissProgressDialog();	
		
		if(intent != null && intent.getParcelableExtra("KEY_LOC") != null)
		{
			ReverseGeoCodeResult result =(ReverseGeoCodeResult)intent.getParcelableExtra("KEY_LOC");
		
	        // The point and its address are taken from the result and shown.
	        isPointPicked = true;
	        // Assumes the result always carries a location; a null there would throw.
	        lat = result.getLocation().latitude;
	        lng = result.getLocation().longitude;
	        address = result.getAddress();
            Log.e("onItemClick1", address);
			setAddress(address);
			showSearchLoc(lat, lng);
		}
	}
	
	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 */
    @Override
    public void onGetPoiResult(PoiResult result) {
    	// A null result or RESULT_NOT_FOUND only shows a toast and leaves the earlier list on
    	// screen.
    	if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(SearchLocActivity.this, "未找到结果", Toast.LENGTH_LONG)
					.show();
		}
		else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			
			// A new list is built for each successful search and handed to the adapter, so click
			// positions match the rows currently shown.
			list = new ArrayList<PoiInfo>();
			
			for(int i=0;i<result.getAllPoi().size();i++){
				list.add(result.getAllPoi().get(i));
				Log.e("result",""+result.getAllPoi().get(i).location.latitude);
				Log.e("result",""+result.getAllPoi().get(i).location.longitude);
				Log.e("result",""+result.getAllPoi().get(i).location.latitudeE6);
				Log.e("result",""+result.getAllPoi().get(i).location.longitudeE6);
			}

			addressAdapter.setList(list);
			addressAdapter.notifyDataSetChanged();
			// Both notifications are sent, so the list first refreshes and then fully rebuilds its
			// rows.
			addressAdapter.notifyDataSetInvalidated();
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
		}
    }

    /**
     * 获取Place详情页检索结果
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    	// Shows a short toast either way: an error message, or the place's name and address.
    	if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(SearchLocActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(SearchLocActivity.this,
					result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
					.show();
		}
	}

  
	private AdapterView.OnItemClickListener myItemClickListener =new AdapterView.OnItemClickListener(){
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			    // Starts a reverse geocode of the picked POI without opening the progress dialog.
			    // Until its broadcast arrives, lat and lng keep their earlier values.
			    searchLocationUtil.getReverseGeoCodeResult(list.get(position).location);
			    //更改位置
				BaiduMapUtil.animateLocation(mBaiduMap, list.get(position).location);	
				
				// address and name are taken from the picked entry right away. The later reverse
				// geocode result updates lat, lng and the address.
				isPointPicked = true;
				address = list.get(position).address;
				name = list.get(position).name;
                // Hides the results once a pick is made; typing again shows them.
                mSuggestionList.setVisibility(View.GONE);
		}
	};	
}
