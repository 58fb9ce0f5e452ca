/*
 * Drives the screen where a customer's order is shown and handed to an artisan. It fetches the
 * order detail, fills the order fields, then fetches nearby artisans page by page and submits the
 * chosen one. Each request goes through MessageService or AccountService with an OkHttp Callback.
 * That callback packs a success flag and the server's result string into a Bundle and posts it to
 * a main-looper Handler under code 1115, 1131 or 1155. The receive methods then parse the JSON
 * with Gson and update the view or show Toasts. queryOrderDetail must come first, because
 * queryArtisanList and order2Artisan both read the order that only its reply stores.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.customer.view.IOrder2ArtisanView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class Order2ArtisanPresenter {
    private String TAG = "Order2ArtisanPresenter";

    private IOrder2ArtisanView iOrder2ArtisanView = null;
    private Activity context = null;
    private MessageService msgService = null;
    private AccountService accountService  = null;
    private Gson gson = null;
    /**
     * Written only by receiveQueryOrderDetail; while it or its getOrder() is null,
     * queryArtisanList sends nothing and order2Artisan only shows a Toast.
     */
    private OrderVo orderVoQuery = null;     //保存查询到的订单信息
    /**
     * Zero means no page has been asked for yet, so the first queryArtisanList requests page 1;
     * receiveQueryArtisansResult either rolls it back or resets it to zero.
     */
    private int pageNum = 0;                //查询技工的页码

    public Order2ArtisanPresenter(IOrder2ArtisanView iOrder2ArtisanView, Activity activity)
    {
        this.iOrder2ArtisanView = iOrder2ArtisanView;
        this.context = activity;
        this.msgService = new MessageService();
        this.accountService = new AccountService(null);
        this.gson = new Gson();
    }

    public void setTitle(){
        this.iOrder2ArtisanView.setTitle(context.getString(R.string.title_activity_order_detail));
    }

    /**
     * 设置订单界面
     */
    public void setOrderData(OrderVo orderVo)
    {
        // A null orderVo clears all four fields to empty strings; a non-null one with a null
        // getOrder() or null contacts gives empty text for the missing parts, so both branches
        // call all four view setters.
        if(orderVo != null)
        {
            String orderSNo = "";
            if (orderVo.getOrder() != null)
            {
                orderSNo = orderVo.getOrder() .getOrderNo() == null ? "" : orderVo.getOrder().getOrderNo();
            }

            this.iOrder2ArtisanView.setOrderNo(orderSNo);

            String project = "";
            if (orderVo.getOrder() != null)
            {
                project = orderVo.getOrder().getProject() == null ? "" : orderVo.getOrder().getProject();
            }
            this.iOrder2ArtisanView.setProject(project);

            String address = "";
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null)
            {
                address = orderVo.getOrder().getCustomerContacts().getAddress() == null ? "" : orderVo.getOrder().getCustomerContacts().getAddress();
            }

            this.iOrder2ArtisanView.setAddress(address);


            // With no order the date stays 0 and is still formatted by DateUtil.utc2FormatDate,
            // while the null branch below sets an empty string instead.
            long createDate = 0;
            if (orderVo.getOrder() != null)
            {
                createDate = orderVo.getOrder().getCreateDate()  == 0 ? 0 : orderVo.getOrder().getCreateDate();
            }
            this.iOrder2ArtisanView.setCreateDate(DateUtil.utc2FormatDate(createDate, DateUtil.SDF_YYYYMMDDHHMMSS));

        }else{
            this.iOrder2ArtisanView.setOrderNo("");
            this.iOrder2ArtisanView.setProject("");
            this.iOrder2ArtisanView.setAddress("");
            this.iOrder2ArtisanView.setCreateDate("");
        }

    }

    /**
     * 返回操作
     */
    public void goBack(){
        this.context.finish();
    }

    /**
     * 展示工匠详情
     */
    public void actionShowArtisanDetail(Artisan artisan){
        // The Artisan travels as an Intent extra under KEY_ARTISAN, so the detail screen has to
        // read it with that same key.
        Intent intent = new Intent(this.context, ArtisanDetailActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        this.context.startActivity(intent);
    }

    /**
     * 查询订单详情
     * @param orderId 订单Id
     */
    public void queryOrderDetail(int orderId){
        // The dialog opened here is closed in the finally block of receiveQueryOrderDetail,
        // whether the request fails, the server rejects it or parsing throws.
        this.iOrder2ArtisanView.showProgressDialog();
        this.msgService.queryOrderDetail(orderId, queryOrderCallback);
    }

    /**
     * 订单查询返回
     */
    private Callback queryOrderCallback=new Callback() {
        // Both methods reduce the reply to a Bundle holding KEY_RESULT and, on success, the raw
        // result string under KEY_MSG. They post it under 1115 so that parsing and view updates
        // happen on the main thread.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle data = new Bundle();
            // The body string can be read only once, so it goes straight to
            // HttpUtil.parseServerReturn; a null parse and a non-success status both report false.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG,"result结果:"+serverReturn.getResult());
            }else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 查询工匠
     */
    public void queryArtisanList(){

        // Without a loaded order nothing is requested and pageNum is left unchanged.
        if(this.orderVoQuery != null && this.orderVoQuery.getOrder() !=null) {

            // Example: from 0 this asks for page 1; the next call asks for page 2, unless the
            // reply in between reset the count to 0 or rolled it back.
            pageNum++;      //页码+1
            int categoryId = this.orderVoQuery.getOrder().getCategoryId();
            double lat = 0;
            if(this.orderVoQuery.getOrder().getCustomerContacts() != null){
                lat = this.orderVoQuery.getOrder().getCustomerContacts().getLat();
            }
            double lng = 0;
            if(this.orderVoQuery.getOrder().getCustomerContacts() != null){
                lng = this.orderVoQuery.getOrder().getCustomerContacts().getLon();
            }
            Log.d(TAG, "pageNum:"+pageNum+", categoryId:"+categoryId+", lat:"+lat+", lng:"+lng);
            // The arguments are category, page, page size 5, then longitude before latitude; a
            // missing contact sends 0 for both coordinates.
            this.accountService.getArtisanList(categoryId,pageNum,5,lng,lat,queryArtisanCallback);
        }
    }

    /**
     * 查询工匠返回
     */
    private Callback queryArtisanCallback=new Callback() {
        // Same Bundle shape as the order-detail callback, posted under 1131 so it reaches
        // receiveQueryArtisansResult.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1131;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1131;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG,"result结果:"+serverReturn.getResult());
            }else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };


    /**
     * 派工
     */
    public void order2Artisan(Artisan artisan){
        // A null artisan or an order not yet loaded only shows a Toast; no progress dialog is
        // opened and no request is sent.
        if(artisan == null){
            Toast.makeText(this.context, "没有工匠信息", Toast.LENGTH_SHORT).show();
        }else{
            if(this.orderVoQuery == null || this.orderVoQuery.getOrder() ==null){
                Toast.makeText(this.context, "没有订单信息", Toast.LENGTH_SHORT).show();
                return;
            }
            this.iOrder2ArtisanView.showProgressDialog();
            // The order is sent by its getId() and the artisan by its getCustomerId().
            this.msgService.order2Artisan(this.orderVoQuery.getOrder().getId(),artisan.getCustomerId(), this.order2ArtisanCallback);
        }
    }

    /**
     * 派工返回
     */
    private Callback order2ArtisanCallback=new Callback() {
        // Posted under 1155; on a rejected reply the server's result text is passed on as KEY_MSG
        // so the Toast can show it.
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1155;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1155;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // Success needs a parsed reply, a success status and a result accepted by
            // HttpUtil.isResultTrue. A success status with any other result falls through and
            // counts as a failure.
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && HttpUtil.isResultTrue(serverReturn.getResult())){
                data.putBoolean("KEY_RESULT", true);
            }else if(serverReturn!=null && serverReturn.getResult() !=null){
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
                Log.d(TAG,"result结果:"+serverReturn.getResult());
            }else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };


    /**
     * 处理消息
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Each case matches the what value set by one callback above; any other code is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1131://获取工匠
                    receiveQueryArtisansResult(msg);
                    break;
                case 1155://下单
                    receiveOrder2ArtisanResult(msg);
                    break;
                case 1115://获取订单信息
                    receiveQueryOrderDetail(msg);
                    break;
            }
        }
    };

    /**
     * 收到订单详情
     * @param msg
     */
    private void receiveQueryOrderDetail(Message msg){
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                // If the JSON parses to null, toString below throws and the catch prints it. The
                // order fields and the artisan query that follow are then skipped, though finally
                // still closes the dialog. queryArtisanList runs only after this assignment, since
                // it reads category and coordinates from orderVoQuery.
                this.orderVoQuery = this.gson.fromJson(resultStr, OrderVo.class);
                Log.d(TAG, "解析结果:" + this.orderVoQuery.toString());

                //设置订单项
                this.setOrderData(this.orderVoQuery);

                //查询工匠
                queryArtisanList();
            } else {
                Log.d(TAG, "获取失败");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            this.iOrder2ArtisanView.dismissProgressDialog();
        }
    }

    /**
     * 收到查询工匠结果
     */
    private void receiveQueryArtisansResult(Message msg){
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Type type = new TypeToken<ArrayList<Artisan>>() {}.getType();
                List<Artisan> artisanList = this.gson.fromJson(resultStr, type);
                // The view receives the parsed list even when it is empty; the check below then
                // resets pageNum to 0 so the next query starts again at page 1.
                this.iOrder2ArtisanView.setItemList(artisanList);

                if(artisanList == null || artisanList.size() == 0){
                    this.pageNum = 0;
                }

            }else{
                // On failure the view is given an empty list rather than left unchanged.
                this.iOrder2ArtisanView.setItemList(new ArrayList<Artisan>());
                // The failed page is asked for again on the next queryArtisanList.
                if(this.pageNum > 0){
                    this.pageNum--;
                }
            }
        }catch (Exception ex){
            // No dialog is dismissed here, because queryArtisanList never opens one.
            ex.printStackTrace();
        }
    }

    /**
     * 收到下单结果
     * @param msg
     */
    private void receiveOrder2ArtisanResult(Message msg){
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                Toast.makeText(this.context, "下单完成", Toast.LENGTH_SHORT).show();
                // Success closes the activity right after the Toast.
                this.context.finish();
            }else{
                // KEY_MSG is absent after a network failure, an unparsable body or a null server
                // result, and in those cases the fixed failure text is shown.
                String message = msg.getData().getString("KEY_MSG");
                if(message !=null){
                    Toast.makeText(this.context, String.valueOf(message), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this.context, "下单失败", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            this.iOrder2ArtisanView.dismissProgressDialog();
        }
    }
}
