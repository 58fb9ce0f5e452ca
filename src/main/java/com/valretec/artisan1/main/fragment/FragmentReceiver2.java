/*
 * Shows one order's detail. On view creation, a background thread reads a stored order id from
 * shared preferences and requests that order from the server. A successful reply is parsed into
 * mOperationEntity on the network thread and handed to mHandler as message 4. updateEntity then
 * fills mlist with one row per ordered series plus a delivery-fee row, writes the totals and
 * contact labels, and sends message 2, which attaches a ShopSelectAdapter over mlist.
 */
package com.valretec.artisan1.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.adapter.ShopSelectAdapter;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.OperationEntity;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderSeries;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FragmentReceiver2 extends Fragment {
    private RecyclerView listview;
    private TextView tv1,tv2,tv3,tv4;
    private TextView iteg,money;
    private HttpUtil httpUtil=null;
    private OperationEntity mOperationEntity;
    private Boolean isSuccess=true;
    public static final String INDENTDETAIL = "/front/tshop/order/get.do?";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_receiver2,null);
        initview(view);
        return view;
    }

    private void initview(View view) {
        // mlist must exist before the request starts, because updateEntity appends to it. Nothing
        // clears it, so each handled reply adds more rows.
        mlist=new ArrayList<>();
        httpUtil = new HttpUtil();
        listview= (RecyclerView) view.findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        listview.addItemDecoration(new DividerDecoration(getActivity()));

        tv1= (TextView) view.findViewById(R.id.Tvname);
        tv2= (TextView) view.findViewById(R.id.Tvsix);
        tv3= (TextView) view.findViewById(R.id.tvphone);
        tv4= (TextView) view.findViewById(R.id.tvdetail);
        iteg= (TextView) view.findViewById(R.id.iteg);
        money= (TextView) view.findViewById(R.id.money);


      new Thread(){
          @Override
          public void run() {
              super.run();
              SharedPreferences sharedPreferences =
                      getActivity().getSharedPreferences("orderId", Context.MODE_PRIVATE);

              // getInt returns 0 when the key is missing, so a zero or absent id sends no request
              // and the views keep their layout contents.
              if (sharedPreferences.getInt("orderId",0)!=0){
                  int ordersId = sharedPreferences.getInt("orderId",0);
                  Map<String ,String > paramsMap =new HashMap<>();
                  paramsMap.put("orderId",String.valueOf(ordersId));
                  // The URL is BASE_URL followed by INDENTDETAIL, which already ends in "?". The
                  // order id travels in paramsMap as a string rather than in that URL.
                  httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(INDENTDETAIL).toString(), paramsMap, callback);
              }
          }
      }.start();

    }

    /**
     * Callback for the order-detail request, invoked off the main thread. A failed request leaves
     * the screen unchanged.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {}

        @Override
        public void onResponse(Response response) throws IOException {
            isSuccess = false;
            // The body is read once as a string and unwrapped into a ServerReturn. The actual
            // order JSON sits in its result field.
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                // 接口请求成功
                if (serverReturn.getResult() != null) {
                    Log.e("serverReturn", serverReturn.getResult());
                    Gson gson = new Gson();
                    // mOperationEntity is shared with the handler. It is written here before
                    // message 4 is sent, so case 4 reads the finished object.
                    mOperationEntity = gson.fromJson(serverReturn.getResult(), OperationEntity.class);
                    mHandler.sendEmptyMessage(4);
                }
            }

        }
    };
    List<SelectShop> mlist ;
    /**
     * Message 4 turns mOperationEntity into rows and labels. Message 2, sent from updateEntity,
     * attaches a new ShopSelectAdapter to the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    ShopSelectAdapter mmyadapter=new ShopSelectAdapter(getActivity(),mlist);
                    listview.setAdapter(mmyadapter);
                    mmyadapter.notifyDataSetChanged();

                    break;


                case 4:
                    updateEntity(mOperationEntity);
                    break;

            }
        }
    };
    /**
     * Builds rows and totals. Example: series with price 12.5 × count 2 and commission 5, and
     * price 3 × count 1 with no commission, plus a distribution price of 4. priceNum becomes 25 +
     * 3 + 4 = 32.0 and commissionPriceNum 5.0, so the labels read "￥32.0" and "返5.0分".
     */
    private void updateEntity(OperationEntity mOperationEntity) {
        double commissionPriceNum = 0;
        double priceNum = 0;
        for (TOrderSeries tOrderSeries : mOperationEntity.getSeriesVos()) {
            SelectShop mSelectShop = new SelectShop();
            mSelectShop.setName(tOrderSeries.getProductName());
            mSelectShop.setCount(tOrderSeries.getCount());
            mSelectShop.setId(tOrderSeries.getId());
            mSelectShop.setProductId(tOrderSeries.getProductId());
            // A row's price is the line total (price times count) as formatted by
            // DoubleUtil.getDouble. It has no currency sign, unlike the fee row below.
            mSelectShop.setPrice("" + DoubleUtil.getDouble
                    (DoubleUtil.mul(tOrderSeries.getPrice(), tOrderSeries.getCount())));
            mSelectShop.setSpecName(tOrderSeries.getSpecName());
            mSelectShop.setCommissionPrice(tOrderSeries.getCommissionPrice());
            // Commission is summed once per row, without multiplying by count; a row without one adds 0.
            if (tOrderSeries.getCommissionPrice() != null) {
                commissionPriceNum = DoubleUtil.add(tOrderSeries.getCommissionPrice(), commissionPriceNum);
            }
            priceNum = DoubleUtil.add(DoubleUtil.mul(tOrderSeries.getPrice(), tOrderSeries.getCount()), priceNum);
            mlist.add(mSelectShop);
        }

        // The fixed delivery-fee row always follows the series rows. Its price text is prefixed
        // with "￥" and its count is 1.
        SelectShop selectShop = new SelectShop();
        selectShop.setName("配送费");
        selectShop.setPrice("￥" + mOperationEntity.getShopVo().getDistributionPrice());
        selectShop.setCount(1);
        mlist.add(selectShop);
        // The message is only queued, so the adapter is attached after this method returns, when
        // every row is already in mlist.
        mHandler.sendEmptyMessage(2);
        priceNum = DoubleUtil.add(priceNum, mOperationEntity.getShopVo().getDistributionPrice());
        iteg.setText("返"+commissionPriceNum+"分");
        money.setText("￥"+priceNum);

        // 地址
        AdditionEntity em = new AdditionEntity();
        em.setName(mOperationEntity.getContactName());
        em.setPhone(mOperationEntity.getContactPhone());
        em.setLocation(mOperationEntity.getContactAddress());
        // 联系人信息
        tv1.setText("联系人：" + em.getName());
        tv3.setText("电话：" + em.getPhone());
        tv4.setText(em.getLocation());
    }
    /**
     * Adapter that binds AdditionEntity items to item_location rows. It keeps its own list,
     * separate from the fragment's mlist.
     */
    class myadapter extends BaseAdapter {

        private  LayoutInflater inflater;
        private  myadapter(Context context, List<AdditionEntity> mlist){
            inflater=LayoutInflater.from(context);
            this.mlist=mlist;

        }
        private List<AdditionEntity> mlist;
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
            // The row id is just its position in the list.
            return position;
        }


        TextView tv1,tv2,tv3,tv4;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The tv fields are
            // overwritten each time, so they only refer to the latest row.
            View view=inflater.inflate(R.layout.item_location,null);
            tv1= (TextView) view.findViewById(R.id.Tvname);
            tv2= (TextView) view.findViewById(R.id.Tvsix);
            tv3= (TextView) view.findViewById(R.id.tvphone);
            tv4= (TextView) view.findViewById(R.id.tvdetail);
                AdditionEntity em=mlist.get(position);
                tv1.setText(em.getName());
                tv2.setText(em.getSix());
                tv3.setText(em.getPhone());
                tv4.setText(em.getLocation());
                  return view;
        }
    }
}
