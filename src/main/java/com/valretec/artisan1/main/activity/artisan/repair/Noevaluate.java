package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.shop.EvaluateActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TOrderSeries;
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

public class Noevaluate extends Activity {
    private HttpUtil httpUtil = null;
    public static final String NO_EVALUATE = "/front/tshop/order/listNoComment.do?";

    private ImageLoaderUtil imageLoaderUtil = null;
    private List<N0ReceiverEntity> list;
    N0ReceiverEntity mN0ReceiverEntity;
    private ListView listview;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_evaluate);
        intview();
    }


    private void intview() {
        imageLoaderUtil = new ImageLoaderUtil();
        list = new ArrayList<N0ReceiverEntity>();
        listview = (ListView) findViewById(R.id.listview);
        // 请求服务器获得订单数据，放到数据源（启动线程）
        httpUtil = new HttpUtil();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                // Requests page 1 with up to 10 orders, and sends status as 2.
                paramsMap.put("pageNum", String.valueOf(1));
                paramsMap.put("pageLeng", String.valueOf(10));
                paramsMap.put("status",String.valueOf(2));
                httpUtil.postData(Constant1.BASE_URL + NO_EVALUATE, paramsMap, mycallback);

            }
        }.start();

    }

    /**
     * Called when the request from intview finishes. list is filled here, and the adapter is set
     * on the main thread through mHandler. A failure shows nothing.
     */
    private Callback mycallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            String resultjson = response.body().string();
            ServerReturn serverReturn = httpUtil.parseServerReturn(resultjson);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    // An empty result, "" or "[]", adds nothing and sends no message, so the list
                    // view never gets an adapter.
                    if (serverReturn.getResult().equals("[]") || serverReturn.getResult().isEmpty()) {

                    } else {
                        Gson gson = new Gson();
                        try {
                            JSONArray mjsonarray = new JSONArray(serverReturn.getResult());
                            for (int i = 0; i < mjsonarray.length(); i++) {
                                JSONObject js = (JSONObject) mjsonarray.get(i);
                                N0ReceiverEntity mReceiverEntity = gson.fromJson(js.toString(), N0ReceiverEntity.class);
                                list.add(mReceiverEntity);
                            }
                            mHandler.sendEmptyMessage(1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A new adapter is created for each message 1 and wraps the same list object.
                    myadapter adapter = new myadapter(Noevaluate.this, list);
                    listview.setAdapter(adapter);
                    break;
            }
        }
    };

    class myadapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<N0ReceiverEntity> mlist;

        public myadapter(Context context, List<N0ReceiverEntity> list) {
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
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_myada, null);
            ImageView imageView32 = (ImageView) view.findViewById(R.id.imageView32);
            TextView store = (TextView) view.findViewById(R.id.store);
            TextView jiedan = (TextView) view.findViewById(R.id.jiedan);
            TextView moneysv = (TextView) view.findViewById(R.id.textView44);
            TextView pointback = (TextView) view.findViewById(R.id.textView30);
            TextView tint = (TextView) view.findViewById(R.id.ratingBar8);
            // This is an activity field, so it holds whichever row was bound most recently, not
            // necessarily the one at this position later.
            mN0ReceiverEntity = mlist.get(position);
            Button mb = (Button) view.findViewById(R.id.button6);
            mb.setText("进店选购");
            mb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Noevaluate.this, ShopsDetailActivity.class);
                    intent.putExtra("id", mlist.get(position).getShopVo().getId());
                    intent.putExtra("shops", mlist.get(position).getShopVo());
                    startActivity(intent);
                }
            });
            Button mb1 = (Button) view.findViewById(R.id.button7);
            mb1.setText("评价");
            mb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Noevaluate.this, EvaluateActivity.class);
                    intent.putExtra("mN0ReceiverEntity", mlist.get(position));
                    startActivity(intent);
                }
            });
            // The shop must be present. Its name here and its logo below are read without a null
            // check.
            TShopVo mTshopvp = mN0ReceiverEntity.getShopVo();
            store.setText(mTshopvp.getName());

            List<TOrderActionVo> morderlist = mN0ReceiverEntity.getActionVos();
            // Later actions overwrite earlier ones, so the last action with status 0 to 3 sets the
            // label. For statuses 0, 1, 2 the label reads "商家已接单". Other status values leave the
            // label as the layout has it.
            for (int i = 0; i < morderlist.size(); i++) {
                int value = morderlist.get(i).getStatus();
                if (value == 0) {
                    jiedan.setText("下单成功");
                } else if (value == 1) {
                    jiedan.setText("买家付款");
                } else if (value == 2) {
                    jiedan.setText("商家已接单");
                } else if (value == 3) {
                    jiedan.setText("已收货");
                }

            }


            // A null money value is shown as "￥0", and a null integral below as "返积分0".
            if (mN0ReceiverEntity.getMoney() != null) {
                moneysv.setText("￥" + mN0ReceiverEntity.getMoney());
            } else {
                moneysv.setText("￥" + "0");
            }

            if (mN0ReceiverEntity.getRebackIntegral() != null) {

                pointback.setText("返积分" + mN0ReceiverEntity.getRebackIntegral());
            } else {
                pointback.setText("返积分" + "0");

            }

            // String concatenation turns a null date into the text "null".
            tint.setText("" + mN0ReceiverEntity.getCreateDate());

            // The logo URL is the base URL, then the shop info upload folder, then the logo file
            // name.
            imageLoaderUtil.loadImg(Constant1.BASE_URL + "/uploadfile/tShop/info/" + mTshopvp.getLogo(), imageView32, ImageLoaderUtil.optionsBig);
            List<TOrderSeries> mTordelist = mN0ReceiverEntity.getSeriesVos();
            // id ends up as the shop order id of the last series. An empty series list leaves id
            // as it was. It is one activity field shared by all rows.
            for (int i = 0; i < mTordelist.size(); i++) {
                TOrderSeries mTOrderSeries = mTordelist.get(i);
                 id = mTOrderSeries.getShopOrderId();


            }

            return view;
        }
    }

}
