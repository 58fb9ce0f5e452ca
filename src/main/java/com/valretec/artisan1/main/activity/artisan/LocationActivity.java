/*
 * Lets the user choose a location, stores its name, latitude and longitude through
 * MySharePreference.saveLoca, and closes. The choice can come from four places: a nearby POI
 * search around the lat/lon passed in the intent (listview2), an address history that
 * AddressService fetches as JSON (listview), Baidu suggestions for text typed into loca_ed, or a
 * device fix started by tapping LocationRelative. The POI and history callbacks post to mHandler,
 * whose what codes 1 and 2 pick which list to fill, so the adapters are set on the main thread.
 * onCreate must call iniView before setData, because setData uses loca_ed and addressService,
 * which iniView creates.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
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
import com.valretec.artisan1.main.activity.shop.AddressService;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.LocationEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements the item-click interface so that a pick in the loca_ed dropdown (wired in iniView)
 * reaches onItemClick below.
 */
public class LocationActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listview, listview2;
    /**
     * History entries. rListResult replaces this list at the same moment it sets listview's
     * adapter, so the click handler's position index matches the rows on screen.
     */
    private List<CustomerContacts> list = new ArrayList<>();
    /**
     * POI results. poiListener appends to this list without clearing it, and myListadapter reads
     * the same list by reference.
     */
    private List<PoiInfo> value = new ArrayList<>();
    private RelativeLayout LocationRelative;
    private MySharePreference mySharePreference;
    private TextView addition;
    private boolean isEnableNetLoc = false;
    /**
     * Client started from iniView with myBDLocationListener attached; onDestroy detaches the
     * listener and stops it.
     */
    public LocationClient mLocationClient1 = null;
    private List<LocationEntity> autoList;
    private AddressService addressService;
    /**
     * Turns the history reply into a what=2 message carrying KEY_RESULT and, when present,
     * KEY_MSG. It runs off the main thread, so it only posts to mHandler and never touches views.
     */
    private okhttp3.Callback getHistorycallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle data = new Bundle();
            // The body is read once as a string. parseServerReturn may yield null, and the later
            // branches handle that case.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG, "serverReturn:"+serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };
    private List<String> mlist;
    private myListadapter myListadapter;
    private AutoCompleteTextView loca_ed;
    private String city, addr;
    private ArrayAdapter sugAdapter;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Separate from mSuggestionSearch so that resolving a picked suggestion does not swap the
     * listener that fills the typing dropdown.
     */
    private SuggestionSearch mPickSearch;
    private PoiSearch mPoiSearch;
    private String TAG="serverReturn";

    /**
     * Refills the dropdown with suggestion keys and skips entries whose key is null. A null result
     * returns early and leaves the previous entries in place.
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            // Clearing first keeps entries from an earlier keystroke out of the new list.
            sugAdapter.clear();
            for (SuggestionResult.SuggestionInfo sug : res.getAllSuggestions()) {
                if (sug.key != null) {

                    sugAdapter.add(sug.key);
                }
            }
            sugAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Appends every returned POI to value and then asks mHandler to rebuild listview2's adapter.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {

            //获取POI检索结果
            if (result.getAllPoi() != null) {
                //获取查询结果
                for (PoiInfo p : result.getAllPoi()
                        ) {
                    value.add(p);
                }
            }
            // Sent even when the result has no POIs, so listview2 still gets an adapter over
            // whatever value holds, possibly an empty list.
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Code 1 rebuilds the POI list and code 2 handles the history reply.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A new adapter over the shared value list, built on every code-1 message.
                    myListadapter = new myListadapter(LocationActivity.this, value);
                    listview2.setAdapter(myListadapter);
                    break;
                case 2:
                    rListResult(msg);
                    break;
            }
        }
    };

    /**
     * On code 11, broadcasts the action LOCATION_ADDITION, then adds the "city" value as the
     * "address" extra and starts an activity with the same intent. Because of that order, the
     * broadcast goes out before the extra is added.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    String address = msg.getData().getString("city");
                    Intent intent = new Intent();
                    intent.setAction("LOCATION_ADDITION");
                    sendBroadcast(intent);
                    intent.putExtra("address", address);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Turns a code-2 message into the history list. On success it parses KEY_MSG as a JSON array
     * of CustomerContacts; on failure it shows the server message, or the generic text when there
     * is none.
     */
    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String sResult = msg.getData().getString("KEY_MSG");
            if (sResult != null) {
                Log.e(TAG,sResult);
            }
            if (result) {
                //从json到对象
                final Type type = new TypeToken<ArrayList<CustomerContacts>>() {
                }.getType();
                Gson gson = new Gson();
                // If KEY_MSG is null, Gson returns null and the size call throws. The catch below
                // swallows that and leaves listview as it was.
                list = gson.fromJson(sResult, type);
                Log.e(TAG, list.size() + "");
                myadapter1 mmyadapter = new myadapter1(LocationActivity.this,list);
                listview.setAdapter(mmyadapter);
            } else if (sResult != null) {
                Log.d(TAG, sResult);
                Toast.makeText(LocationActivity.this, sResult, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(LocationActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for the client that setLocation starts. It keeps the address text after the first
     * "市" and saves it with the fix. When "市" is absent, indexOf gives -1, so substring(0) keeps
     * the whole address.
     */
    private BDLocationListener myBDLocationListener1 = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                Toast.makeText(LocationActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            } else {
                addr = bdLocation.getAddrStr() == null ? null : bdLocation.getAddrStr().substring(bdLocation.getAddrStr().indexOf("市") + 1, bdLocation.getAddrStr().length());

                // A missing or empty address returns without closing. The listener stays
                // registered, so a later fix can still be saved.
                if (addr == null || addr.isEmpty()) {
                    return;
                } else {
                    // Coordinates are stored as strings, matching the other saveLoca calls in this
                    // class.
                    mySharePreference.saveLoca(addr, String.valueOf(bdLocation.getLatitude()),
                            String.valueOf(bdLocation.getLongitude()));
                    finish();
                }
            }
        }
    };
    /**
     * Attached to the client started in iniView. It only reports a null fix with a toast; a
     * non-null fix causes no action here.
     */
    private BDLocationListener myBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                Toast.makeText(LocationActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Shared by LocationRelative, which starts a fresh fix, and addition, which opens
     * AdditionActivity.
     */
    private View.OnClickListener myOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LocationRelative:
                    setLocation();
                    break;
                case R.id.addition:
                    // Leaves for AdditionActivity and closes this screen.
                    startActivity(new Intent(LocationActivity.this, AdditionActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Keeps the soft keyboard hidden when the screen opens, even though loca_ed is an input
        // field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        iniView();
        setData();
    }

    /**
     * Starts the searches that need intent data. Missing "lat"/"lon" extras default to 0, which
     * centers the nearby search on 0,0. The radius of 500000 (meters) and page capacity of 10 mean
     * at most ten POIs come back in one page.
     */
    private void setData() {
        Intent intent = getIntent();
        intent.getStringExtra("address");
        double lat = intent.getDoubleExtra("lat", 0);
        double lon = intent.getDoubleExtra("lon", 0);
        city = intent.getStringExtra("city");
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.keyword("房子");
        poiNearbySearchOption.location(new LatLng(lat, lon));
        poiNearbySearchOption.radius(500000);
        poiNearbySearchOption.pageCapacity(10);
        // Asynchronous; the results arrive later in poiListener.
        mPoiSearch.searchNearby(poiNearbySearchOption);
        // Must exist before the user types, since the TextWatcher from iniView calls it on every
        // change. onCreate creates it before any input is possible.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        sugAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        loca_ed.setAdapter(sugAdapter);
        // Passes "1" and "10" as given; the reply reaches getHistorycallback on a background
        // thread.
        addressService.getHistoryAddress("1","10",getHistorycallback);

    }

    /**
     * Starts a second client, separate from setLocation's. Its listener only reports failures, and
     * onDestroy stops it.
     */
    private void enableLocUpdate() {
        isEnableNetLoc = true;
        // 开启网络定位请求
        mLocationClient1 = new LocationClient(getApplicationContext());
        BaiduMapUtil.setLocationOption(mLocationClient1);
        mLocationClient1.registerLocationListener(myBDLocationListener);
        // A running client is asked for a fresh fix; otherwise start() begins delivering fixes to
        // the registered listener.
        if (mLocationClient1.isStarted()) {
            mLocationClient1.requestLocation();//如果已经开启过定位就向服务器请求当前位置
        } else {
            mLocationClient1.start();
        }

    }

    /**
     * Creates the helper objects, finds the views and wires every click and text listener. It ends
     * by starting location updates, so this call has to come before setData.
     */
    private void iniView() {
        addressService=new AddressService();
        autoList=new ArrayList<>();
        mySharePreference = new MySharePreference(this);
        loca_ed = (AutoCompleteTextView) findViewById(R.id.loca_ed);
        loca_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including text set from code, sends a suggestion request limited to
                // the city from the intent. Results go to listener, which refills sugAdapter.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(s.toString()).city(city));
            }
        });
        RelativeLayout rl_bark = (RelativeLayout) findViewById(R.id.rl_bark);
        rl_bark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loca_ed.setOnItemClickListener(this);
        LocationRelative = (RelativeLayout) findViewById(R.id.LocationRelative);
        LocationRelative.setOnClickListener(myOnclick);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history entry's address may hold two parts joined by "####". For
                // "Label####12 Road" this saves "12 Road", and an address with no separator is
                // saved whole.
                CustomerContacts customerContacts=list.get(position);
                String[] str=customerContacts.getAddress().split("####");
                String address;
                if (str.length>1){
                      address=str[1];
                }else {
                      address=str[0];
                }
                String lati=String.valueOf(customerContacts.getLat());
                String loni=String.valueOf(customerContacts.getLon());
                mySharePreference.saveLoca(address,lati, loni);
                finish();
            }
        });
        listview2 = (ListView) findViewById(R.id.listview2);
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name and coordinates back from the row's TextViews that myListadapter
                // filled, so the saved lat/lon are the strings it rendered.
                TextView tvtitle = (TextView) view.findViewById(R.id.tv);
                String title = tvtitle.getText().toString();
                TextView lat = (TextView) view.findViewById(R.id.lat);
                String lati = lat.getText().toString();
                TextView lon = (TextView) view.findViewById(R.id.lon);
                String loni = lon.getText().toString();
                mySharePreference.saveLoca(title, lati, loni);
                finish();
            }
        });
        addition = (TextView) findViewById(R.id.addition);
        addition.setOnClickListener(myOnclick);
        mlist = new ArrayList<>();
        // Starts location while still inside onCreate, before setData queues its searches.
        enableLocUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Each client or search is created only on some paths (mLocationClient after a
        // LocationRelative tap, mPickSearch after a dropdown pick), hence the null checks before
        // releasing.
        if (mLocationClient1 != null) {
            mLocationClient1.unRegisterLocationListener(myBDLocationListener);
            mLocationClient1.stop();
        }
        stopLocation();
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPickSearch != null) {
            mPickSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    /** Stops the client that setLocation started, if any, and drops its listener. */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myBDLocationListener1);
            mLocationClient.stop();
        }
    }

    /**
     * 定位...
     */
    public LocationClient mLocationClient = null;


    /**
     * 百度定位设置
     */

    private void setLocation() {
        // Stops any earlier client first, so repeated taps do not leave several clients delivering
        // to myBDLocationListener1.
        stopLocation();
        mLocationClient = new LocationClient(getApplicationContext());
        BaiduMapUtil.setLocationOption(mLocationClient);
        mLocationClient.registerLocationListener(myBDLocationListener1);
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();//如果已经开启过定位就向服务器请求当前位置
        } else {
            mLocationClient.start();
        }
    }

    /**
     * Adapter over AdditionEntity rows in the item_location layout. Its nested holder, kept in the
     * view tag, caches four TextViews.
     */
    class myadapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AdditionEntity> mlist;

        private myadapter(Context context, List<AdditionEntity> list) {
            this.inflater = LayoutInflater.from(context);
            this.mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mvh = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_location, null);
                mvh.tv1 = ((TextView) convertView.findViewById(R.id.Tvname));
                mvh.tv2 = ((TextView) convertView.findViewById(R.id.Tvsix));
                mvh.tv3 = ((TextView) convertView.findViewById(R.id.tvphone));
                mvh.tv4 = ((TextView) convertView.findViewById(R.id.tvdetail));
                convertView.setTag(mvh);
            } else {
                mvh = (ViewHolder) convertView.getTag();
                AdditionEntity em = mlist.get(position);
                mvh.tv1.setText(em.getName());
                mvh.tv2.setText(em.getSix());
                mvh.tv3.setText(em.getPhone());
                mvh.tv4.setText(em.getLocation());
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv1, tv2, tv3, tv4;

        }
    }

    /**
     * Builds listview2 rows from POIs. It inflates a fresh row on every call instead of reusing
     * convertView, and writes the coordinates into the lat and lon TextViews that the click
     * handler reads back.
     */
    class myListadapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<PoiInfo> mvalue;

        public myListadapter(Context context, List<PoiInfo> value) {
            this.inflater = LayoutInflater.from(context);
            this.mvalue = value;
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
            View view = convertView;
            view = inflater.inflate(R.layout.item_maplistview, null);
            ImageView iv = (ImageView) view.findViewById(R.id.tvtitle);
            TextView tv1 = (TextView) view.findViewById(R.id.tv);
            TextView tv2 = (TextView) view.findViewById(R.id.TV_content);
            TextView lat = (TextView) view.findViewById(R.id.lat);
            TextView lon = (TextView) view.findViewById(R.id.lon);
            PoiInfo p = mvalue.get(position);
            tv1.setText(p.name);
            tv2.setText(p.address);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.clock));
            LatLng latLng = p.location;
            double latitude = latLng.latitude;
            double longitude = latLng.longitude;
            // String concatenation uses Double.toString, e.g. 39.9 becomes "39.9", which is the
            // text saveLoca later stores.
            lat.setText("" + latitude);
            lon.setText("" + longitude);
            return view;
        }
    }

    /**
     * History adapter. It holds the same list object it was given, so addList also grows the
     * activity's list that the click handler indexes.
     */
    class myadapter1 extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CustomerContacts> mlist;

        private myadapter1(Context context, List<CustomerContacts> list) {
            this.inflater = LayoutInflater.from(context);
            this.mlist = list;
        }

        /**
         * Neither setList nor addList calls notifyDataSetChanged; callers must do that for the
         * rows to refresh.
         */
        public void setList(List list) {
            this.mlist = list;
        }

        public void addList(List list) {
            this.mlist.addAll(list);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mvh = new ViewHolder();
            CustomerContacts em = mlist.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_location, null);
                mvh.tv1 = ((TextView) convertView.findViewById(R.id.Tvname));
                mvh.tv2 = ((TextView) convertView.findViewById(R.id.Tvsix));
                mvh.tv3 = ((TextView) convertView.findViewById(R.id.tvphone));
                mvh.tv4 = ((TextView) convertView.findViewById(R.id.tvdetail));
                mvh.Tvlon = ((TextView) convertView.findViewById(R.id.Tvlon));
                mvh.tvlat = ((TextView) convertView.findViewById(R.id.Tvlat));
                mvh.id=em.getId();
                convertView.setTag(mvh);
            } else {
                mvh = (ViewHolder) convertView.getTag();
            }

            // The name is split on spaces: "Anna Lee" shows "Anna" in tv1 and "Lee" in tv2, a name
            // without a space leaves tv2 empty, and any third part is not shown.
            String[] s1 = em.getName().split(" ");
            em.getName();
            if (s1.length>1){
                mvh.tv2.setText(s1[1]);
            } else {
                mvh.tv2.setText("");
            }
            mvh.tv1.setText(s1[0]);
            String[] str = em.getAddress().split("####");
            mvh.tv3.setText(em.getPhone());
            // tv4 shows the part after the "####" separator, and is cleared when there is none.
            if (str.length>1){
                mvh.tv4.setText(str[1]);
            } else {
                mvh.tv4.setText("");
            }
            // Concatenation turns the numeric coordinates into display text.
            mvh.tvlat.setText(em.getLat()+"");
            mvh.Tvlon.setText(em.getLon()+"");
            return convertView;
        }
    }

    /**
     * Holder used by myadapter1, which also caches the coordinate views and the entry id;
     * myadapter uses its own nested holder.
     */
    class ViewHolder {
        TextView tv1, tv2, tv3, tv4;
        TextView tvlat,Tvlon;
        int id;
    }

    /**
     * Resolves a picked dropdown entry. Only the first suggestion is used, and it is saved only
     * when it has both a key and a point; otherwise the screen stays open.
     */
    OnGetSuggestionResultListener mylist = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            if (res == null || res.getAllSuggestions() == null || res.getAllSuggestions().isEmpty()) {
                return;
            }
            SuggestionResult.SuggestionInfo suggestionInfo = res.getAllSuggestions().get(0);
            if (suggestionInfo.key != null && suggestionInfo.pt != null) {
                LatLng latLng = suggestionInfo.pt;
                double Lat = latLng.latitude;
                double Lon = latLng.longitude;
                mySharePreference.saveLoca(suggestionInfo.key, String.valueOf(Lat), String.valueOf(Lon));
                // Hides the keyboard before finishing so it does not stay on the next screen.
                KeyBoardUtil.hideKeyboard(LocationActivity.this);
                LocationActivity.this.finish();
            }
        }
    };

    /**
     * Re-queries the picked suggestion text so the result comes back with a point. The re-query
     * uses its own search wired to mylist, so later typing in loca_ed still fills the dropdown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object v = sugAdapter.getItem(position);
        String va = v.toString();
        // Releases the search from any earlier pick before creating a new one.
        if (mPickSearch != null) {
            mPickSearch.destroy();
        }
        mPickSearch = SuggestionSearch.newInstance();
        mPickSearch.setOnGetSuggestionResultListener(mylist);
        mPickSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(va).city(city));
    }
}
