/*
 * Lets the user pick a saved customer address. It shows the device's current address from a Baidu
 * LocationClient and lists contacts fetched from the server. setData starts the location client
 * and posts a request for page 1 (10 items) to the contacts endpoint from a new thread. The OkHttp
 * callback parses the JSON result into CustomerContacts and passes them to mHandler, which binds
 * them to the ListView on the main thread. Tapping a row copies that row's displayed fields into
 * the "entity" SharedPreferences and closes the screen, and every resume after the first reloads
 * both the location and the list.
 */
package com.valretec.artisan1.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valretec.artisan1.main.activity.shop.AddAddressActivity;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.CustomerContacts;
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

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Newlocation  extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; it is changed only on the main thread, in setData and
     * in message 1 of mHandler.
     */
    private List<CustomerContacts> list=new ArrayList<>();
    /**
     * Replaced by each enableLocUpdate call and stopped by stopLocUpdate, including from
     * onDestroy.
     */
    public LocationClient mLocationClient1 = null;
    /**
     * Created in initView and cleared by setData, so initView must run before setData.
     */
    private List<CustomerContacts> mlist;
    private HttpUtil httpUtil = null;
    /**
     * Path appended to Constant1.BASE_URL for the contacts request.
     */
    public static final String GETLOCATION = "/front/customercontacts/list.do";
    myadapter mmyadapter;
    /**
     * False until the first onResume, so the resume that directly follows onCreate does not load
     * the data a second time.
     */
    private Boolean isFrist=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_location);
        // initView must come first: it creates mlist, httpUtil and the views that setData and the
        // callbacks use.
        initView();
        setData();
    }

    private void setData() {
        list.clear();
        mlist.clear();
        // Location is restarted on every load, so a reload also refreshes the address label.
        enableLocUpdate();

        // postData is called off the main thread, and the result arrives through callback rather
        // than as a return value.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<String, String>();
                // Always asks for the first page with up to 10 entries; this screen requests no
                // further pages.
                paramsMap.put("pageNum", String.valueOf(1));
                paramsMap.put("dataLen", String.valueOf(10));

                httpUtil.postData(Constant1.BASE_URL + GETLOCATION, paramsMap, callback);
            }
        }.start();
    }

    /**
     * Copies the parsed contacts into a new list and posts it in message 1, so the adapter's list is
     * refilled and the ListView rebuilt on the main thread.
     */
    private void updateUi(List<CustomerContacts> mlist) {
        // contacts is a new list separate from the field mlist, so the handler copies from a list
        // that no other code changes.
        List<CustomerContacts> contacts = new ArrayList<>();
            for (int i=0;i<mlist.size();i++){
                AdditionEntity mAdditionEntity=new AdditionEntity();
                CustomerContacts mCustomerContacts=mlist.get(i);
                mAdditionEntity.setName(mCustomerContacts.getName());
                mAdditionEntity.setNumber(mCustomerContacts.getAddress());
                mAdditionEntity.setLocation(mCustomerContacts.getAddress());
                mAdditionEntity.setLat(String.valueOf(mCustomerContacts.getLat()));
                mAdditionEntity.setLon(String.valueOf(mCustomerContacts.getLon()));
                mAdditionEntity.setPhone(mCustomerContacts.getPhone());
                contacts.add(mCustomerContacts);

            }
        // This runs on the network callback thread, so the adapter's list and the views are
        // touched only through mHandler.
        mHandler.obtainMessage(1, contacts).sendToTarget();
    }


    /**
     * Failure posts message 2, which shows the network dialog. A response that is not a success,
     * or that has no result, changes nothing. Each response parses into its own list.
     */
    private okhttp3.Callback callback = new  okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // A local list, so the field mlist is not touched from the network thread.
            List<CustomerContacts> mlist = new ArrayList<>();
            // The body is read once as a string; the ServerReturn result is itself JSON array
            // text.
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && serverReturn.getResult() != null) {
                Log.d("ServerReturn",serverReturn.getResult());
            }
            // Needs a non-null ServerReturn, a status that isStatusSuccess accepts and a non-null
            // result; otherwise nothing is posted and the list keeps its rows.
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
                try {
                    JSONArray array = new JSONArray(serverReturn.getResult());
                    for (int i=0;i<array.length();i++){
                        // Each array element must be a JSON object; it is turned back into text
                        // and mapped onto CustomerContacts by Gson.
                        JSONObject object = (JSONObject) array.get(i);
                        Gson gson=new  Gson();
                        CustomerContacts mCustomerContacts = gson.fromJson(object.toString(), CustomerContacts.class);
                        mlist.add(mCustomerContacts);
                    }
                    updateUi(mlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

  /**
   * What 1 refills the list with the contacts it carries and rebinds it. What 2 shows a "network
   * error" dialog whose only button finishes the activity.
   */
  private  Handler mHandler=new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what){
              case  1:
                  // Cleared first so a reload replaces the rows instead of appending to them.
                  list.clear();
                  list.addAll((List<CustomerContacts>) msg.obj);
                  // A new adapter is built on every load, around the same list object.
                  mmyadapter=new myadapter(Newlocation.this,list);
                  listView3.setAdapter(mmyadapter);
                  mmyadapter.notifyDataSetInvalidated();

                  break;
              case 2:
                  AlertDialog.Builder builder = new AlertDialog.Builder(Newlocation.this);
                  builder.setTitle("网络异常");
                  builder.setMessage("点击确定返回，打开网络后重新进入");
                  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          finish();
                      }
                  });
                  builder.show();
                  break;


          }

      }
  };

    /**
     * Stops the previous client and creates a fresh LocationClient on every call. If it is already
     * running, a single fix is requested; otherwise it is started.
     */
    private void enableLocUpdate() {
        stopLocUpdate();
        mLocationClient1 = new LocationClient(getApplicationContext());
        BaiduMapUtil.setLocationOption(mLocationClient1);
        mLocationClient1.registerLocationListener(myBDLocationListener);
        if (mLocationClient1.isStarted()) {
            mLocationClient1.requestLocation();
        } else {
            mLocationClient1.start();
        }
    }

    private BDLocationListener myBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix only shows a toast; the label keeps its earlier text.
            if (bdLocation == null) {
                Toast.makeText(Newlocation.this, "定位失败", Toast.LENGTH_SHORT).show();
            } else {
                locatv.setText(bdLocation.getAddrStr());
            }

        }
    };

    /**
     * Values are read back from the tapped row's TextViews, not from list, so what is saved is
     * what getView displayed: the first and second name parts, the phone, the address part after
     * "####", and lat and lon as text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdditionEntity mAdditionEntity=new AdditionEntity();
        TextView tv1=(TextView)view.findViewById(R.id.Tvname);
        tv1.getText().toString();
        mAdditionEntity.setName(tv1.getText().toString());
        TextView tv2=(TextView)view.findViewById(R.id.Tvsix);
        mAdditionEntity.setSix(tv2.getText().toString());
        TextView tv3=(TextView)view.findViewById(R.id.tvphone);
        mAdditionEntity.setPhone(tv3.getText().toString());
        TextView tv4=(TextView)view.findViewById(R.id.tvdetail);
        mAdditionEntity.setLocation(tv4.getText().toString());
        TextView Tvlon=(TextView)view.findViewById(R.id.Tvlon);
        mAdditionEntity.setLon(Tvlon.getText().toString());
        TextView Tvlat=(TextView)view.findViewById(R.id.Tvlat);
        mAdditionEntity.setLat(Tvlat.getText().toString());

        // The pick goes to the private "entity" preferences. commit() writes synchronously, so the
        // values are stored before finish() closes the screen.
        SharedPreferences sharedPreferences = getSharedPreferences("entity", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("name", mAdditionEntity.getName().toString());
        edit.putString("six", mAdditionEntity.getSix().toString());
        edit.putString("phone", mAdditionEntity.getPhone().toString());
        edit.putString("lon", mAdditionEntity.getLon().toString());
        edit.putString("lat", mAdditionEntity.getLat().toString());
        edit.putString("location", mAdditionEntity.getLocation().toString());
        edit.commit();
        finish();
    }

    private ListView listView3;
    private RelativeLayout relativeLayout4;
    private TextView locatv;

    /**
     * Also creates mlist and httpUtil, which setData and the callback depend on.
     */
    private void initView() {
        View btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        mlist=new ArrayList<>();
        httpUtil=new HttpUtil();
        listView3=(ListView)findViewById(R.id.listView3);
        listView3.setOnItemClickListener(this);
        relativeLayout4=(RelativeLayout)findViewById(R.id.relativeLayout4);
        // The header row opens AddAddressActivity to add a new address.
        relativeLayout4.setOnClickListener(this);
        locatv=(TextView)findViewById(R.id.locatv);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case  R.id.btnBack:
                finish();
                break;
              case  R.id.relativeLayout4:
                intent=new Intent(Newlocation.this, AddAddressActivity.class);
                intent.putExtra("code", 1);
                // When that screen closes, onResume reloads the list, so an added address can
                // appear.
                startActivity(intent);
                break;
        }

    }

    /**
     * Binds CustomerContacts to item_location rows. It holds the activity's list by reference, so
     * changes to that list appear once the adapter is notified or reset.
     */
    class myadapter  extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CustomerContacts> mlist;

        private myadapter(Context context,List<CustomerContacts> list) {
            inflater=LayoutInflater.from(context);
            mlist=list;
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
           // A new ViewHolder is made on each call but is replaced by the stored tag when a row
           // view is reused.
           ViewHolder mvh=new ViewHolder();
            CustomerContacts em=mlist.get(position);
            if(convertView==null){
                convertView =inflater.inflate(R.layout.item_location,null);
                mvh.tv1=(TextView)convertView.findViewById(R.id.Tvname);
                mvh.tv2=(TextView)convertView.findViewById(R.id.Tvsix);
                mvh.tv3=(TextView)convertView.findViewById(R.id.tvphone);
                mvh.tv4=(TextView)convertView.findViewById(R.id.tvdetail);
                mvh.Tvlon=(TextView)convertView.findViewById(R.id.Tvlon);
                mvh.tvlat=(TextView)convertView.findViewById(R.id.Tvlat);
                // id is set only when the row is inflated, so a reused row keeps the id of the
                // contact it was first built for.
                mvh.id = em.getId();
                convertView.setTag(mvh);
            }else {
                mvh= (ViewHolder) convertView.getTag();
            }
            // The name is split on a space: the first part goes to Tvname and the second, when
            // present, to Tvsix (else it is cleared). "Li Mr" shows "Li" and "Mr".
            String[] str = em.getName().split(" ");
            if (str.length > 1) {
                mvh.tv2.setText(str[1]);
            } else {
                mvh.tv2.setText("");
            }
            mvh.tv1.setText(str[0]);
            // The address is split on "####", and only the part after the separator is shown.
            // "A####B" shows "B". With no separator, the detail view is cleared.
            String[] str2 = em.getAddress().split("####");
            mvh.tv3.setText(em.getPhone());
            if (str2.length > 1) {
                mvh.tv4.setText(str2[1]);
            } else {
                mvh.tv4.setText("");
            }
            // lat and lon are written as text into Tvlat and Tvlon so onItemClick can read them
            // back.
            mvh.tvlat.setText(""+em.getLat());
            mvh.Tvlon.setText(""+em.getLon());
            return convertView;

        }
        class ViewHolder {
            TextView tv1,tv2,tv3,tv4,tvlat,Tvlon;
            int id;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call after onCreate only sets the flag; each later call reloads location and
        // contacts.
        if (isFrist){
            setData();
        }
        else  {
            isFrist=true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping location first removes the listener, so no fix updates the label of a destroyed
        // screen.
        stopLocUpdate();
        super.onDestroy();
    }

    /** Stops the current location client, if any, and drops its listener. */
    private void stopLocUpdate() {
        if (mLocationClient1 != null) {
            mLocationClient1.unRegisterLocationListener(myBDLocationListener);
            mLocationClient1.stop();
        }
    }
}
