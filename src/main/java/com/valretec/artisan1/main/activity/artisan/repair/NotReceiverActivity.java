/*
 * Lists the user's orders with status 2 and lets the user confirm that each one has been received.
 * iniView starts a background thread that requests one page of orders. mycallback turns the
 * returned JSON array into N0ReceiverEntity objects in the shared list, then sends message 1 to
 * mHandler, which binds the list to the ListView through myadapter. In a row, tapping the confirm
 * button opens a dialog, and choosing "确定" posts the order id. confircallback then sends message
 * 2, which shows a toast and closes the screen.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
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
 * 未收货
 */
public class NotReceiverActivity extends Activity {

    /**
     * Both paths are appended to Constant1.BASE_URL to form the list and confirm request URLs.
     */
    public static final String NOTRECEIVER = "/front/tshop/order/listMy.do?";
    public static final String CONFRIM="/front/tshop/order/confirmOrder.do?";
    private ImageLoaderUtil imageLoaderUtil = null;
    private HttpUtil httpUtil = null;
    /**
     * The same List instance is filled by mycallback and handed to myadapter, which keeps the
     * reference, so the rows read what the callback added.
     */
    private List<N0ReceiverEntity> list;
    private ListView listview;
    /**
     * Overwritten by every getView call, so it holds the entity of whichever row was bound last;
     * onClick does not read it and uses the button tag instead.
     */
    N0ReceiverEntity mN0ReceiverEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_receiver);
        // Must run after setContentView, or findViewById cannot find the list view.
        iniView();
    }

    private void iniView() {
        // These objects are created before the thread starts because mycallback and the adapter
        // read httpUtil, list and imageLoaderUtil.
        imageLoaderUtil =new ImageLoaderUtil();
        list = new ArrayList<>();
        listview= (ListView) findViewById(R.id.listview);
        httpUtil = new HttpUtil();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                // Only the first page of up to 10 orders is requested; nothing here asks for later
                // pages.
                paramsMap.put("pageNum", String.valueOf(1));
                paramsMap.put("pageLeng", String.valueOf(10));
                paramsMap.put("status", String.valueOf(2));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(NOTRECEIVER).toString(), paramsMap, mycallback);
            }
        }.start();
    }


    private Callback mycallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The body is read into a string once and parsed into the common ServerReturn wrapper
            // before any field is checked.
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null) {
                if (httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                    if (serverReturn.getResult() != null) {
                        String result = serverReturn.getResult();
                        // An empty string or an empty array "[]" skips parsing, so message 1 is
                        // never sent and the list view gets no adapter.
                        if (!result.equals("[]") && !serverReturn.getResult().isEmpty()) {
                            Gson gson = new Gson();
                            try {
                                JSONArray jsonArray = new JSONArray(serverReturn.getResult());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject mjson = (JSONObject) jsonArray.get(i);
                                    // Each array element is turned back into JSON text so that
                                    // Gson can map it onto N0ReceiverEntity.
                                    N0ReceiverEntity mReceiverEntity = gson.fromJson(mjson.toString(), N0ReceiverEntity.class);
                                    list.add(mReceiverEntity);
                                }
                                // Sent only after the whole array has been parsed; a JSONException
                                // partway leaves earlier items in list but sets no adapter.
                                mHandler.sendEmptyMessage(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
    };
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, and
     * the view work in handleMessage runs there rather than on the network callback's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Each message 1 creates a new adapter over the shared list.
                    myadapter adapter = new myadapter(NotReceiverActivity.this, list);
                    listview.setAdapter(adapter);
                    break;
                case 2:
                    Toast.makeText(NotReceiverActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

        ;
    };
    /**
     * One adapter instance is the click listener for both buttons in every row, so onClick tells
     * them apart by view id.
     */
    class myadapter extends BaseAdapter implements View.OnClickListener {

        private List<N0ReceiverEntity> mlist;
        private Context mContext;
        LayoutInflater inflater;
        public myadapter(Context context, List<N0ReceiverEntity> list) {
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so every visible row is
            // rebuilt from scratch.
            convertView = inflater.inflate(R.layout.item_myada, null);
            ImageView imageView32 = (ImageView) convertView.findViewById(R.id.imageView32);
            TextView store = (TextView) convertView.findViewById(R.id.store);
            TextView jiedan = (TextView) convertView.findViewById(R.id.jiedan);
            TextView textView44 = (TextView) convertView.findViewById(R.id.textView44);
            TextView textView30 = (TextView) convertView.findViewById(R.id.textView30);
            TextView ratingBar8 = (TextView) convertView.findViewById(R.id.ratingBar8);
            Button mb= (Button) convertView.findViewById(R.id.button6);
            // This listener is set, but onClick only handles button7, so a tap on button6 has no
            // effect.
            mb.setOnClickListener(this);
            Button mb1= (Button) convertView.findViewById(R.id.button7);
            // remember which order this button belongs to
            mb1.setTag(position);
            mb1.setOnClickListener(this);

            mN0ReceiverEntity=mlist.get(position);
            TShopVo mTshopvp = mN0ReceiverEntity.getShopVo();

            store.setText(mTshopvp.getName());
            List<TOrderActionVo> morderlist = mN0ReceiverEntity.getActionVos();

          // Every action is checked, and the label ends at the last action whose status is 0, 1 or
          // 2. For example, statuses [0, 1, 2] show "商家已接单" and [2, 1] show "买家付款". If no status
          // matches, the layout's default text stays.
          for (int i =0;i<morderlist.size();i++) {
              TOrderActionVo mTOrderActionVo = morderlist.get(i);
              int value = mTOrderActionVo.getStatus();
              if (value == 0) {
                  jiedan.setText("下单成功");
              } else if (value == 1) {
                  jiedan.setText("买家付款");
              } else if (value == 2) {
                  jiedan.setText("商家已接单");
              }
          }
            // When the amount is missing, "￥0" is shown instead of "￥null".
            if(mN0ReceiverEntity.getMoney()!=null){
                textView44.setText("￥"+mN0ReceiverEntity.getMoney());
            } else {
                textView44.setText("￥0");
            }


            if(mN0ReceiverEntity.getRebackIntegral()!=null){
                textView30.setText("返积分"+mN0ReceiverEntity.getRebackIntegral());
            }else {
                textView30.setText("返积分0");
            }


            // Concatenating with "" turns the date value into text through String.valueOf.
            ratingBar8.setText("" + mN0ReceiverEntity.getCreateDate());
            // The logo URL is built from the base URL, the shop info upload folder and the logo
            // file name.
            imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/tShop/info/").append(mTshopvp.getLogo()).toString(), imageView32, ImageLoaderUtil.optionsBig);


            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case  R.id.button7:
                    // The tag set in getView gives the row position, which picks this button's
                    // order. It is final so that the dialog listener below can capture it.
                    final N0ReceiverEntity clickedEntity = mlist.get((Integer) v.getTag());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotReceiverActivity.this);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("确认商品已送达？");
                    // The positive button is labelled "取消" and only closes the dialog; the confirm
                    // request is sent from the negative button.
                    alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                    alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("orderId", String.valueOf(clickedEntity.getId()));
                            // Called straight from the dialog click, not from a new thread as the
                            // first load is.
                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CONFRIM).toString(), paramsMap, confircallback);
                        }
                    });

                    alertDialog.show();
                    break;
            }
        }
    }
    private Callback confircallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null) {
                // Both a success status and a non-null result are required; anything else leaves
                // the screen as it is.
                if (httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
                    mHandler.sendEmptyMessage(2);
                }
            }

        }
    };
}
