/*
 * Shows the user's saved contact addresses fetched from the server, together with the device's
 * current address. onCreate binds the views, then setData starts a location client and posts a
 * request on a new thread. The HTTP callback parses the result into mlist, updateUi copies it into
 * list, and mHandler message 1 binds list to listView3 through myadapter. Tapping a row sends that
 * row's shown values to IndentDetail; tapping relativeLayout4 opens AdditionActivity. Both taps
 * finish this screen, and onDestroy stops the location client.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.LocationEntity;
import com.valretec.artisan1.main.activity.artisan.AdditionActivity;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.IndentDetail;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.BaiduMapUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址
 */

public class Newlocation extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ListView listView3;
    /**
     * Parsed server contacts; created in initView and appended to by the HTTP callback, once per
     * element of the result array.
     */
    private List<LocationEntity> mlist;
    /**
     * Display rows built by updateUi and handed by reference to the adapter, so the adapter reads
     * this same list.
     */
    private List<AdditionEntity> list=new ArrayList<>();
    /**
     * Created only when mHandler handles message 1.
     */
    myadapter mmyadapter;
    private RelativeLayout relativeLayout4;
    private TextView locatv;

    /**
     * 定位相关代码
     */
    public LocationClient mLocationClient1 = null;

    /**
     * Created in initView, so setData's thread needs initView to have run first.
     */
    private HttpUtil httpUtil=null;
    /**
     * Path appended to Constant1.BASE_URL for the contact list request.
     */
    public static final String GETLOCATION = "/front/customercontacts/list.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_location);
        // initView must run before setData, because the request thread, the callback and the
        // location listener use httpUtil, mlist and locatv.
        initView();
        setData();
    }


    private void setData() {


        // The location fix and the contact request run independently; either may finish first.
        enableLocUpdate();

        // The POST goes out from a fresh thread, and results come back to the views through
        // mHandler.
        new Thread() {

            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();

                // Asks for page 1 with 10 entries; no later page is requested here.
                paramsMap.put("pageNum", String.valueOf(1));
                paramsMap.put("dataLen", String.valueOf(10));

                httpUtil.postData(Constant1.BASE_URL + GETLOCATION, paramsMap, callback);
            }
        }.start();
    }


    private Callback callback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The response body is read into a string once and parsed into a ServerReturn.
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null) {
                Log.d("ServerReturn", String.valueOf(serverReturn.getResult()));
            }
            // Rows are built only when the status passes HttpUtil.isStatusSuccess and the result
            // is non-null.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    try {
                        // The result string must be a JSON array; Gson maps each element by field
                        // name, so a three-object array appends three LocationEntity items.
                        JSONArray mjsonarray = new JSONArray(serverReturn.getResult());
                        for (int i = 0; i < mjsonarray.length(); i++) {
                            JSONObject js = (JSONObject) mjsonarray.get(i);
                            Gson gson = new Gson();
                            LocationEntity emtity = gson.fromJson(js.toString(), LocationEntity.class);
                            mlist.add(emtity);
                        }
                        // Runs once after the whole array is parsed; a JSONException on any
                        // element jumps to the catch, so updateUi is not called.
                        updateUi(mlist);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    };
    /**
     * Copies each contact into list for the adapter. Phone goes to phone and address to location,
     * and latitude and longitude become strings, so 30.5 becomes "30.5". The rows only show once
     * mHandler gets message 1.
     */
    private void updateUi(List<LocationEntity> mlist) {
        for (int i=0;i<mlist.size();i++){
            AdditionEntity mAdditionEntity=new AdditionEntity();
            LocationEntity mLocationEntity=mlist.get(i);
            mAdditionEntity.setName(mLocationEntity.getName());
            mAdditionEntity.setPhone(mLocationEntity.getPhone());
            mAdditionEntity.setLocation(mLocationEntity.getAddress());
            mAdditionEntity.setLat(String.valueOf(mLocationEntity.getLat()));
            mAdditionEntity.setLon(String.valueOf(mLocationEntity.getLon()));
            list.add(mAdditionEntity);
        }
            mHandler.sendEmptyMessage(1);
    }














    /**
     * Builds a new client, applies options through BaiduMapUtil and registers the listener. A
     * client that is already started only gets a fresh location request; otherwise it is started.
     */
    private void enableLocUpdate() {
        mLocationClient1 = new LocationClient(getApplicationContext());
        BaiduMapUtil.setLocationOption(mLocationClient1);
        // 设置定位监听器
        mLocationClient1.registerLocationListener(myBDLocationListener);
        if (mLocationClient1.isStarted()) {
            mLocationClient1.requestLocation();
        } else {  // 否则，直接开启
            mLocationClient1.start();
        }
    }

    /**
     * A null location shows a toast; otherwise locatv shows the address string of the fix.
     */
    private BDLocationListener myBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // 更新地址栏信息
            if (bdLocation == null) {
                Toast.makeText(Newlocation.this, "定位失败", Toast.LENGTH_SHORT).show();
            } else {
                locatv.setText(bdLocation.getAddrStr());
            }
        }
    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Values come from the tapped row's text views, not from list, so the entity carries
        // exactly the shown strings, lat and lon included.
        AdditionEntity mAdditionEntity=new AdditionEntity();
        TextView tv1 = (TextView) view.findViewById(R.id.Tvname);
        String tv=tv1.getText().toString();
        mAdditionEntity.setName(tv);

        TextView tv2 = (TextView) view.findViewById(R.id.Tvsix);
        String sex=tv2.getText().toString();
        mAdditionEntity.setSix(sex);

        TextView tv3 = (TextView) view.findViewById(R.id.tvphone);
        String phone=tv3.getText().toString();
        mAdditionEntity.setPhone(phone);

        TextView tv4 = (TextView) view.findViewById(R.id.tvdetail);
        String address=tv4.getText().toString();
        mAdditionEntity.setLocation(address);

        TextView Tvlon = (TextView) view.findViewById(R.id.Tvlon);
        String lon=Tvlon.getText().toString();
        mAdditionEntity.setLon(lon);

        TextView Tvlat = (TextView) view.findViewById(R.id.Tvlat);
        String lat=Tvlat.getText().toString();
        mAdditionEntity.setLat(lat);
        Intent intent=new Intent(this,IndentDetail.class);
        // Putting an AdditionEntity as an extra requires it to be Serializable or Parcelable; the
        // receiving screen reads it under "entity".
        intent.putExtra("entity",mAdditionEntity);
        startActivity(intent);
        // Finishing removes this screen, so going back does not return to the list.
        finish();
    }

    private void initView() {
        // mlist must exist before the callback appends to it.
        mlist=new ArrayList<>();
        httpUtil = new HttpUtil();
        listView3 = (ListView) findViewById(R.id.listView3);
        listView3.setOnItemClickListener(this);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        // The click goes to onClick, which matches on this view's id.
        relativeLayout4.setOnClickListener(this);
        locatv = (TextView) findViewById(R.id.locatv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout4:
                // Opens AdditionActivity and finishes this screen.
                Intent intent = new Intent(this, AdditionActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    //适配器
    class myadapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AdditionEntity> mlist;

        /**
         * Keeps the caller's list reference, so getCount follows its size when the list is
         * redrawn.
         */
        private myadapter(Context context, List<AdditionEntity> list) {
            inflater = LayoutInflater.from(context);
            mlist = list;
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
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item_location row is inflated for every position.
            View view = inflater.inflate(R.layout.item_location, null);
            TextView tv1 = (TextView) view.findViewById(R.id.Tvname);
            TextView tv2 = (TextView) view.findViewById(R.id.Tvsix);
            TextView tv3 = (TextView) view.findViewById(R.id.tvphone);
            TextView tv4 = (TextView) view.findViewById(R.id.tvdetail);
            TextView Tvlon = (TextView) view.findViewById(R.id.Tvlon);
            TextView tvlat = (TextView) view.findViewById(R.id.Tvlat);
            AdditionEntity em=mlist.get(position);
            tv1.setText(em.getName());
            tv2.setText(em.getSix());
            tv3.setText(em.getPhone());
            tv4.setText(em.getLocation());
            // Coordinates are shown as text so onItemClick can read them back from the row.
            tvlat.setText(em.getLat());
            Tvlon.setText(em.getLon());





            return view;
        }

        class ViewHolder {
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            TextView Tvlon;
            TextView tvlat;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null only if enableLocUpdate never ran; the listener is unregistered before the client
        // stops.
        if (mLocationClient1 != null) {
            mLocationClient1.unRegisterLocationListener(myBDLocationListener);
            mLocationClient1.stop();
        }
        super.onDestroy();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity; it
     * runs handleMessage there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Each message 1 builds a new adapter over list and sets it on listView3;
                    // other message codes are ignored.
                    mmyadapter = new myadapter(Newlocation.this, list);
                    listView3.setAdapter(mmyadapter);
                    break;


            }
        }
    };

}
