/*
 * Drives an order payment screen: it fills the view's order number, name, amount and status from
 * an OrderVo, and reloads that order from the server when refresh is clicked. The refresh request
 * runs on an OkHttp background thread. Its callback packs the outcome into a Message with what
 * 1115 and a Bundle holding KEY_RESULT and KEY_MSG, then posts it to a main-looper Handler. On the
 * UI thread, receiveQueryOrderDetail parses KEY_MSG as OrderVo JSON, feeds it back through
 * setOrderData and closes the progress dialog that actionClickRefresh opened.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IPayOnlineView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class PayOnlinePresenter {
    private String                  TAG               ="PayOnlinePresenter";
    private IPayOnlineView iPayOnlineView                =null;
    private Activity                context             =null;
    private MessageService			msgService			=null;
    private Gson					gson				=null;

    public PayOnlinePresenter(IPayOnlineView iPayOnlineView, Activity context){
        this.iPayOnlineView=iPayOnlineView;
        this.context        =context;
        this.msgService		=new MessageService();
        this.gson			=new Gson();
    }

    /** 设置title */
    public void setTitle(){
        iPayOnlineView.setTitle(context.getString(R.string.title_activity_pay_online));
    }
    /** 设置订单数据 */
    public void setOrderData(OrderVo orderVo){
        // A missing order blanks the text fields, sets the amount to 0 and shows order_status1,
        // the same status text used for any non-6 status.
        if(orderVo==null || orderVo.getOrder()==null){
            iPayOnlineView.setOrderName("");
            iPayOnlineView.setOrderNum("");
            iPayOnlineView.setPayValue(0);
            iPayOnlineView.setOrderStatus(context.getString(R.string.order_status1));
            return;
        }
        //订单编号
        String strOrderNo="";
        if(orderVo.getOrder()!=null)
            strOrderNo= orderVo.getOrder().getOrderNo()==null?"":orderVo.getOrder().getOrderNo();
        iPayOnlineView.setOrderNum(strOrderNo);
        //订单名称
        String strOrderName="";
        if(orderVo.getOrder()!=null)
            strOrderName= orderVo.getOrder().getProject()==null?"":orderVo.getOrder().getProject();
        iPayOnlineView.setOrderName(strOrderName);
        //支付金额
        double price=orderVo.getOrder().getPrice()==null?0:orderVo.getOrder().getPrice();
        iPayOnlineView.setPayValue(price);
        //订单状态
        int status= orderVo.getOrder().getStatus()==null?0:orderVo.getOrder().getStatus();
        // Only status 6 selects order_status2; any other value, including a null status mapped to
        // 0, shows order_status1.
        if(status==6)
            iPayOnlineView.setOrderStatus(context.getString(R.string.order_status2));
        else
            iPayOnlineView.setOrderStatus(context.getString(R.string.order_status1));
    }

    /** 返回 */
    public void goBack(){
        context.finish();
    }

    /** 点击刷新订单状态 */
    public void actionClickRefresh(OrderVo orderVo){
        // Each guard returns before the dialog is shown, so there is no dialog left to dismiss on
        // these paths.
        if(orderVo==null) return;
        if(orderVo.getOrder()==null) return;
        if(orderVo.getOrder().getId()==null) return;
        iPayOnlineView.showProgressDialog();
        msgService.queryOrderDetail(orderVo.getOrder().getId(), queryOrderCallback);
    }

    /**
     * Runs off the main thread, so it does not touch the view; both branches post a what 1115
     * message and leave the UI work to the handler.
     */
    private okhttp3.Callback queryOrderCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response)  throws IOException  {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // KEY_MSG is set only on success, and its result string is later parsed as OrderVo
            // JSON; on failure, only KEY_RESULT false is sent.
            if(serverReturn!=null&& HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else if(serverReturn!=null){
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:"+ serverReturn.getResult());
            }else{
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper so that handleMessage, and therefore the view updates, run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1115:
                    receiveQueryOrderDetail(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /** 刷新订单详情 */
    private void receiveQueryOrderDetail(Message msg){
        try{
            // getBoolean returns false when KEY_RESULT is absent, which sends the message to the
            // failure branch.
            if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")){
                String resultStr = msg.getData().getString("KEY_MSG");
                // If the JSON is empty or malformed, parsing throws or yields null, and toString
                // then throws; the catch below absorbs both cases.
                OrderVo orderVo=gson.fromJson(resultStr, OrderVo.class);
                Log.d(TAG,"解析结果:"+orderVo.toString());
                setOrderData(orderVo);
            }else{
                Log.d(TAG,"获取失败");
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Runs on success, failure and exception alike, closing the dialog opened in
            // actionClickRefresh.
            iPayOnlineView.dismissProgressDialog();
        }
    }
}
