/*
 * Loads one order's details and shows them on screen. A background thread reads a stored order id
 * and posts it to the order-get endpoint, and the OkHttp callback parses the reply into an
 * OperationEntity. updateEntity turns each product series into a Bundle of display strings and the
 * order contact into an AdditionEntity, then sends them to mHandler. mHandler runs on the thread
 * that created the fragment: it writes series fields into text views for what 1, and attaches a
 * myadapter over the shared mlist for what 2. Nothing is requested when no order id is stored.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.OperationEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderSeries;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FragmentReceiver2 extends Fragment {

    private TextView title;
    private TextView number;
    private TextView money;
    private ListView listview;
    private TextView textView32;
    private TextView back;
    private TextView nummoney;
    private TextView number_back;

    private HttpUtil httpUtil = null;
    /**
     * Path of the order-detail endpoint; initview appends the same text to Constant1.BASE_URL.
     */
    public static final String INDENTDETAIL = "/front/tshop/order/get.do?";
    TShopVo mTShopVo;
    /**
     * Contact rows for the list view. updateEntity fills it on the network thread, and myadapter
     * reads the same list reference.
     */
    List<AdditionEntity> mlist;
    private okhttp3.Callback callback = new okhttp3.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Runs on OkHttp's callback thread. The reply is parsed only when it exists, reports
            // success and carries a result; any other reply is dropped without a message to the
            // UI.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body()
                    .string());
            if (serverReturn != null) {
                if (HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                    if (serverReturn.getResult() != null) {
                        Gson gson = new Gson();
                        // The result payload is mapped onto OperationEntity by Gson, which matches
                        // field names.
                        OperationEntity mOperationEntity = gson.fromJson(serverReturn.getResult(), OperationEntity.class);
                        updateEntity(mOperationEntity);
                    }
                }
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receiver2, null);
        initview(view);
        return view;
    }


    private void initview(View view) {
        mlist = new ArrayList<>();
        httpUtil = new HttpUtil();
        listview = (ListView) view.findViewById(R.id.listview);
        // Reading preferences and starting the request both happen off the main thread; the reply
        // comes back later through callback.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);
                // A missing key yields the default 0, so no request is sent without a stored id; a
                // stored 1024 is sent as orderId=1024.
                if (sharedPreferences.getInt("orderId", 0) != 0) {
                    int value = sharedPreferences.getInt("orderId", 0);
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("orderId", String.valueOf(value));
                    httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL)
                            .append("/front/tshop/order/get.do?").toString(), paramsMap, callback);
                }
            }
        }.start();
    }

    /**
     * Packs the display values into Handler messages instead of touching views, because it is
     * called from the network thread.
     */
    private void updateEntity(OperationEntity mOperationEntity) {
        List<TOrderSeries> orderlist = mOperationEntity.getSeriesVos();
        for (int i = 0; i < orderlist.size(); i++) {
            TOrderSeries mTorder = orderlist.get(i);
            String title = mTorder.getProductName();
            Double price = mTorder.getPrice();
            Integer count = mTorder.getCount();
            Double commis = mTorder.getCommissionPrice();
            String spec = mTorder.getSpecName();
            // Each series gets its own message with what 1, in list order.
            Message message = new Message();
            Bundle mBundle = new Bundle();
            mBundle.putString("title", title);
            mBundle.putString("price", String.valueOf(price));
            mBundle.putString("count", String.valueOf(count));
            // A null commission stays null here so the handler can show 0.0 instead.
            mBundle.putString("commis", commis == null ? null : String.valueOf(commis));
            mBundle.putString("spec", String.valueOf(spec));

            // The "0.00" pattern always prints two decimals: price 12.5 and count 3 give "37.50".
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
            String tvnum = df.format(price * count);//返回的是String类型的
            // The rebate total multiplies price by commission, not by count: price 12.5 and
            // commission 2 give "25.00". A null commission gives "0.00".
            String tvcommis = df.format(commis == null ? 0.0 : price * commis);
            mBundle.putString("tvnum", tvnum);
            mBundle.putString("tvcommis", tvcommis);

            message.what = 1;
            message.setData(mBundle);
            mHandler.sendMessage(message);
        }
            //把数据装进list里,发送一次


            AdditionEntity mAdditionEntity = new AdditionEntity();
            // Each reply adds one contact entry, built from the order-level contact fields.
            String name = mOperationEntity.getContactName();
            mAdditionEntity.setName(name);
            String contactPhone = mOperationEntity.getContactPhone();
            mAdditionEntity.setPhone(contactPhone);
            String contactAddress = mOperationEntity.getContactAddress();
            mAdditionEntity.setLocation(contactAddress);
            mlist.add(mAdditionEntity);
            // This is sent after every series message from the same thread, so the handler
            // processes it after them.
            mHandler.sendEmptyMessage(2);

    }

    /**
     * A Handler built with no Looper binds to the creating thread. Its messages are therefore
     * handled there, in the order they were sent.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                // Every what 1 message writes into the same set of text views.
                case 1:
                    Bundle mBundles = msg.getData();
                    String titles = mBundles.getString("title");
                    String prices = mBundles.getString("price");
                    String counts = mBundles.getString("count");
                    String commiss = mBundles.getString("commis");
                    String specs = mBundles.getString("spec");
                    String tvnum = mBundles.getString("tvnum");
                    String tvcommis = mBundles.getString("tvcommis");
                    title.setText(titles);
                    textView32.setText(specs);
                    number.setText("x"+counts);
                    money.setText("$"+prices);
                    // A null commission is shown as 0.0.
                    if (commiss!=null){
                        back.setText( "返" + commiss + "分");
                    }else {
                        back.setText( "返" + "0.0" + "分");
                    }

                    nummoney.setText("$"+tvnum);
                    number_back.setText("返" +tvcommis + "分");
                    break;
                case 2:
                    // A new adapter is created over the shared mlist each time, so every entry
                    // added so far is shown.
                    myadapter mmyadapter = new myadapter(getActivity(),mlist);
                    listview.setAdapter(mmyadapter);
                    break;
            }
        }
    };

    /**
     * Adapter that shows one item_location row per AdditionEntity. Item ids are simply the
     * positions.
     */
    class myadapter extends BaseAdapter{

        private List<AdditionEntity> mlist;
        private LayoutInflater inflater;
        TextView tv1,tv2,tv3,tv4;

        private myadapter(Context context, List<AdditionEntity> list) {
            inflater = LayoutInflater.from(context);
            this.mlist=list;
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
            // A fresh row is inflated on every call. tv1 to tv4 hold only the views of the most
            // recent row.
            View view = inflater.inflate(R.layout.item_location, null);
            tv1 = (TextView) view.findViewById(R.id.Tvname);
            tv2 = (TextView) view.findViewById(R.id.Tvsix);
            tv3 = (TextView) view.findViewById(R.id.tvphone);
            tv4 = (TextView) view.findViewById(R.id.tvdetail);

            AdditionEntity em = mlist.get(position);

            tv1.setText(em.getName());
            tv2.setText(em.getSix());
            tv3.setText(em.getPhone());
            tv4.setText(em.getLocation());
            return view;
        }
    }
}
