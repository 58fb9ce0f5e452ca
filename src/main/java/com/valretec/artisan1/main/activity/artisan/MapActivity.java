/*
 * Lets the user choose a place and saves its name, latitude and longitude under "location", "lat"
 * and "lon" in the "Mapactivity" shared preferences, then finishes. On create, the Baidu map is
 * set up and a location client is started. The first fix that carries a city centers the map,
 * stores that city, starts a nearby POI search whose hits fill the list, and stops the client.
 * Typing in the autocomplete box asks for suggestions in the stored city to fill its dropdown.
 * Picking a dropdown entry runs a second suggestion search and saves its first result with a
 * point, while tapping a list row saves that POI directly.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener {

    private MapView map;
    private AutoCompleteTextView ed_map;//完成文本输入框
    private BaiduMap baidumap;
    // 显示当前设备的位置
    private BDLocation location  = null;
    private Overlay overlayCurrentLoc = null;
    private SuggestionSearchOption mSuggestionSearchOption;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Suggestion search for a picked dropdown entry, with its own listener, so its results never
     * reach the dropdown listener. It is rebuilt on each pick and released in onDestroy.
     */
    private SuggestionSearch pickSearch;
    private ArrayAdapter sugAdapter;
    private GeoCoder geocoder;//地理编码
    private PoiSearch mPoiSearch;
    private ListView mapListview;
    private Myadapter myadapter;
    /**
     * Backs Myadapter by reference, so POIs appended by poiListener show up once
     * notifyDataSetChanged is called. Nothing clears it, and a row position indexes straight into
     * it.
     */
    private List<PoiInfo> values = new ArrayList<PoiInfo>();
    /**
     * Written for every POI in a result, so after a search these two hold the coordinates of the
     * last POI in it.
     */
    private double latitude;
    private double longitude;
    private GoogleApiClient client;
    private LocationClient client2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initView();
        setData();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    //地图的数据设置和显示
    private void setData() {
        // The client must exist before the listener is registered and the location options are
        // applied below.
        client2 = new LocationClient(getApplicationContext());
        map.showScaleControl(true);//比例尺
        map.removeViewAt(1);
        baidumap = map.getMap();
        baidumap.setMapType(1);//普通地图
        baidumap.setMyLocationEnabled(true);// 开启定位图层
        // Zoom 18 sets a street-level view before the first fix moves the center.
        baidumap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));

        client2.registerLocationListener(myBDLocationListener);
        //设置定位的属性
        BaiduMapUtil.setLocationOption(client2);
        // The client was just created, so this normally takes the start branch. requestLocation
        // only asks a running client for a fresh fix.
        if(client2.isStarted()){
            client2.requestLocation();
        }else {
            client2.start();
        }
        myadapter = new Myadapter(this,values);
        mapListview.setAdapter(myadapter);
    }
    //当Autocompletetext  自动联想框条目被点击的时候。
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获得autoTextview 联想条目的position，然后搜索这个条目的地址。。
        Object v = sugAdapter.getItem(position);
        // The dropdown text is used as the keyword for a fresh search, because the dropdown holds
        // only keys and no coordinates.
        String va = v.toString();
        //进行城市内查询
        if (pickSearch != null) {
            // The earlier pick search is destroyed before it is replaced, so only the search for
            // the latest pick can answer.
            pickSearch.destroy();
        }
        pickSearch = SuggestionSearch.newInstance();
        //添加监听
        pickSearch.setOnGetSuggestionResultListener(mylist);
        // city is null until a location fix with a city arrives, and it is passed as it is.
        pickSearch.requestSuggestion(new SuggestionSearchOption().keyword(va)
                .city(city));
    }
    //通过查询搜索后，当用户点击条目后回去经纬所需的监听类。
    OnGetSuggestionResultListener mylist = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // Only the first suggestion is read. A null result or a null or empty list is ignored.
            if (res == null||res.getAllSuggestions()==null||res.getAllSuggestions().isEmpty()){
                return;
            }
            SuggestionResult.SuggestionInfo info= res.getAllSuggestions().get(0);
            // If the first suggestion has no key or no point, nothing is saved and the activity
            // stays open.
            if (info.key != null ) {
                if (info.pt!= null)
                {
                    LatLng latLng =info.pt;
                    double latitude = latLng.latitude;
                    double longitude = latLng.longitude;
                    // commit writes synchronously, so the values are stored before finish runs.
                    // Coordinates are saved as text, for example 39.915 becomes "39.915". These
                    // keys match the ones written by the list-row path.
                    getSharedPreferences("Mapactivity", Context.MODE_PRIVATE).edit().putString("location", info.key).putString("lat", String.valueOf(latitude)).putString("lon", String.valueOf(longitude)).commit();
                    finish();
                }
            }
        }
    };

    private void initView() {
        //地图上所有的组建
        map = (MapView) findViewById(R.id.map);
        ed_map = (AutoCompleteTextView) findViewById(R.id.ed_map);
        // Only afterTextChanged acts. Every edit, including deleting the text down to empty, sends
        // a new suggestion request.
        ed_map.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //完成文本输入框的一些监听。
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString())
                        .city(city));
            }
        });
        ed_map.setOnItemClickListener(this);
        mapListview = (ListView) findViewById(R.id.mapListview);

        mapListview.setOnItemClickListener(myitemclicklistener);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        // Starts empty. The suggestion listener refills it on each result.
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        ed_map.setAdapter(sugAdapter);
    }
    private AdapterView.OnItemClickListener myitemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value;

            // The saved name is read from the row's name view, which Myadapter fills with
            // PoiInfo.name.
            TextView TV_content = (TextView) view.findViewById(R.id.tv);
            value = TV_content.getText().toString();
            // The position lines up with values because Myadapter shows that same list in order.
            PoiInfo mPoiInfo = values.get(position);
            LatLng mLatLng = mPoiInfo.location;
            double latitude1 = mLatLng.latitude;
            double longitude1 = mLatLng.longitude;
            if (value != null) {
                SharedPreferences mshared = getSharedPreferences("Mapactivity", Context.MODE_PRIVATE);
                mshared.edit().putString("location", value).putString("lat", String.valueOf(latitude1)).putString("lon", String.valueOf(longitude1)).commit();
                finish();
            }
        }

    };
    //设置联想文本框
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result leaves the current dropdown entries unchanged.
            if (res == null||res.getAllSuggestions()==null){
                return;
            }
            // The dropdown is refilled with this result's keys. Entries with a null key are skipped.
            sugAdapter.clear();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                if (info.key != null) {
                    sugAdapter.add(info.key);
                }
            }
            sugAdapter.notifyDataSetChanged();
        }
    };
    //POI检索的监听
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Hits are appended to the rows already present. If getAllPoi is null, the list stays
            // as it was.
            if (result.getAllPoi() != null) {
                for (PoiInfo info : result.getAllPoi()) {
                    values.add(info);
                    LatLng loca = info.location;
                    latitude = loca.latitude;
                    longitude = loca.longitude;

                }
                myadapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }
    };
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * List adapter over the shared POI list, showing each POI's name and address with the same
     * icon.
     */
    class Myadapter extends BaseAdapter {
        private List<PoiInfo> mvalue;
        LayoutInflater inflater;
        private Context context;

        public Myadapter(Context context, List<PoiInfo> value) {
            mvalue = value;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mvalue.size();
        }

        @Override
        public Object getItem(int position) {
            return mvalue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is built on every call, but when a row is recycled it is replaced by
            // the holder stored in the row's tag.
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                // Inflating with a null parent means the row's root layout parameters are not
                // applied against the ListView.
                convertView = inflater.inflate(R.layout.item_maplistview, null);
                vh.iv = (ImageView) convertView.findViewById(R.id.tvtitle);
                vh.tv1 = (TextView) convertView.findViewById(R.id.tv);
                vh.tv2 = (TextView) convertView.findViewById(R.id.TV_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            PoiInfo info = mvalue.get(position);

            vh.tv1.setText(info.name);
            vh.tv2.setText(info.address);
            vh.iv.setImageDrawable(getResources().getDrawable(R.drawable.clock));

            return convertView;
        }
        //一个类，然后与XMl上的布局文件相结合
        class ViewHolder {
            ImageView iv;
            TextView tv1;
            TextView tv2;
        }
    }

    /**
     * Written only by the location listener. Both suggestion searches read it as their city
     * filter.
     */
    private String city;
    BDLocationListener myBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes without a city are ignored, and the client keeps running until a fix that has
            // one arrives.
            if (null==bdLocation || null == bdLocation.getCity()){
                return;
            }
            city = bdLocation.getCity();
            // 构造定位数据，将定位到的位置信息设置到地图上，显示我的位置。
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baidumap.setMyLocationData(locData);
            //设置地图显示的中心点
            LatLng ll = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
            BaiduMapUtil.setLocationData(baidumap,bdLocation);//给定位点设置定位的图标
            baidumap.animateMapStatus(msu);

            // A new PoiSearch is made for each handled fix. The client is stopped below, so
            // normally only one is made.
            mPoiSearch = PoiSearch.newInstance();
            //进行IPOI检索。。
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            //设置POI 查询条件。
            PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
            // Searches for 美食 within a radius of 100 meters around the fix, with 10 results per
            // page.
            poiNearbySearchOption.keyword("美食");
            poiNearbySearchOption.location(new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude()));
            poiNearbySearchOption.radius(100);
            poiNearbySearchOption.pageCapacity(10);
            mPoiSearch.searchNearby(poiNearbySearchOption);

            //停止定位
            client2.stop();
        }
    };
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // pickSearch and mPoiSearch are null-checked because they exist only after a dropdown pick
        // or a location fix. mSuggestionSearch is always created in initView.
        client2.unRegisterLocationListener(myBDLocationListener);
        client2.stop();
        mSuggestionSearch.destroy();
        if (pickSearch != null) {
            pickSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        map.onDestroy();
        super.onDestroy();
    }
}
