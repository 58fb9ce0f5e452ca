/*
 * Drives the message board screen: today's messages, all messages, the list of message types, and
 * opening the order behind a tapped message. Each request goes through MessageService to a
 * Callback. The Callback packs a success flag ("KEY_RESULT") and the raw result string ("KEY_MSG")
 * into a Bundle, tags it with a code (1114 today, 1113 all, 1147 types, 1115 order), and posts it
 * to handler on the main looper. handler sends each code to a receive method, which parses the
 * string with Gson and updates IMsgBoardView. The page counters are shared state: the query
 * methods set them before sending, and the receive methods read them to choose between replacing
 * and appending, and lower them again when a page fails.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IMsgBoardView;
import com.valretec.artisan1.main.been.Msg;
import com.valretec.artisan1.main.been.MsgType;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.MsgModel;
import com.valretec.artisan1.main.model.OrderModel;
import com.valretec.artisan1.main.model.impl.IMsgModel;
import com.valretec.artisan1.main.model.impl.IOrderModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.OrderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @描述 和消息板块相关的presenter
 */
public class MsgBoardPresenter {

    private IMsgBoardView iMsgBoardView = null;
    private IMsgModel iMsgModel = null;
    private IOrderModel iOrderModel = null;
    private Activity context = null;
    private MessageService msgService = null;
    private Gson gson = null;
    /**
     * These page numbers start at 1. A value of 1 tells the receive methods to replace the list.
     * Any higher value means the reply is appended.
     */
    private int pageNumToday = 1;
    private int pageNumAll = 1;
    private String TAG="MsgBoardPresenter";
    /**
     * The Activity is used for string resources, for finishing the screen, for toasts and for
     * order navigation, so it must stay alive while requests are pending.
     */
    public MsgBoardPresenter(IMsgBoardView iMsgBoardView, Activity context) {
        this.iMsgBoardView = iMsgBoardView;
        this.context = context;
        iMsgModel = new MsgModel();
        iOrderModel = new OrderModel();
        msgService = new MessageService();
        gson = new Gson();
    }

    /**
     * [方法描述] 设置标题或者toolbar信息
     *
     */
    public void setTitle() {
        iMsgBoardView.setTitle(context.getString(R.string.title_activity_msg_board));

    }

    public void goBack() {
        context.finish();
    }

    //查询当天消息,刷新
    public void queryMsgTodayTop(Integer msgType) {
        // Resetting to page 1 makes receiveQueryMsgToday replace the today list instead of
        // appending to it.
        pageNumToday = 1;
        int pageSize = 20;
        msgService.queryMessages(2, null,
                msgType, "today", pageNumToday, pageSize, queryTodayCallback);
    }

    //查询当天消息,翻页
    public void queryMsgTodayBottom(Integer messageType) {
        // The counter moves forward before the request and is moved back if the reply fails, so
        // the same page is asked for again and the list already shown is kept.
        pageNumToday += 1;
        int pageSize = 20;
        msgService.queryMessages(2, null,
                messageType, "today", pageNumToday, pageSize, queryTodayCallback);
    }

    //查询所有消息,刷新
    public void queryMsgHistoryTop(Integer messageType) {
        pageNumAll = 1;
        int pageSize = 20;
        // Passing null instead of "today" as the time scope is the only difference from the today
        // queries. Replies go to queryAllCallback and pageNumAll.
        msgService.queryMessages(2, null,
                messageType, null, pageNumAll, pageSize, queryAllCallback);
    }

    //查询所有消息,翻页
    public void queryMsgHistoryBottom(Integer messageType) {
        // As with the today tab, the counter moves forward before the request, and is moved back
        // if that page fails.
        pageNumAll += 1;
        int pageSize = 20;
        msgService.queryMessages(2, null,
                messageType, null, pageNumAll, pageSize, queryAllCallback);
    }

    //查询消息类型
    public void queryMsgType() {
        // The dialog shown here is closed in the finally block of receiveQueryMsgType, so it
        // closes on success, on failure and on a parse exception.
        iMsgBoardView.showProgressDialog();
        msgService.queryMessageType(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = Message.obtain();
                message.what = 1147;
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_RESULT", false);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message message = Message.obtain();
                message.what = 1147;
                Bundle bundle = new Bundle();
                ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
                // Both failure branches store false. The only difference is that a parsed but
                // unsuccessful reply also has its result logged.
                if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                    bundle.putBoolean("KEY_RESULT", true);
                    bundle.putString("KEY_MSG",serverReturn.getResult());
                } else {
                    if(serverReturn!=null){
                        bundle.putBoolean("KEY_RESULT", false);
                        Log.d(TAG,"result结果:"+serverReturn.getResult());
                    }else{
                        bundle.putBoolean("KEY_RESULT", false);
                    }

                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    //点击消息
    public void actionClickMsg(Msg msg){
        // A null message, or one without an order id, is ignored and no dialog is shown. Otherwise
        // the dialog stays up until receiveQueryOrderDetail closes it.
        if(msg!=null&&msg.getOrderId()!=null){
            iMsgBoardView.showProgressDialog();
            msgService.queryOrderDetail(msg.getOrderId(), queryOrderCallback);
        }
    }

    /**
     * This callback is shared by queryMsgTodayTop and queryMsgTodayBottom. The reply does not say
     * which one sent the request, so receiveQueryMsgToday decides from pageNumToday.
     */
    private Callback queryTodayCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message message = Message.obtain();
            message.what = 1114;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message message = Message.obtain();
            message.what = 1114;
            Bundle bundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG",serverReturn.getResult());
            } else {
                if(serverReturn!=null){
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG,"result结果:"+serverReturn.getResult());
                }else{
                    bundle.putBoolean("KEY_RESULT", false);
                }

            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * This is the same envelope handling for all messages, tagged 1113 so that handler sends it to
     * receiveQueryMsgAll.
     */
    private Callback queryAllCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message message = Message.obtain();
            message.what = 1113;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message message = Message.obtain();
            message.what = 1113;
            Bundle bundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG",serverReturn.getResult());
            } else {
                if(serverReturn!=null){
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG,"result结果:"+serverReturn.getResult());
                }else{
                    bundle.putBoolean("KEY_RESULT", false);
                }

            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    /**
     * Order detail replies are tagged 1115. The raw result string is passed on for
     * receiveQueryOrderDetail to parse as an OrderVo.
     */
    private Callback queryOrderCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message message = Message.obtain();
            message.what = 1115;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message message = Message.obtain();
            message.what = 1115;
            Bundle bundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG",serverReturn.getResult());
            } else {
                if(serverReturn!=null){
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG,"result结果:"+serverReturn.getResult());
                }else{
                    bundle.putBoolean("KEY_RESULT", false);
                }

            }
            message.setData(bundle);
            handler.sendMessage(message);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each code matches the value set by one callback, so adding a new request needs both
            // a new code there and a new case here. Unknown codes are ignored.
            switch (msg.what) {
                case 1114:
                    receiveQueryMsgToday(msg);
                    break;
                case 1113:
                    receiveQueryMsgAll(msg);
                    break;
                case 1147:
                    receiveQueryMsgType(msg);
                    break;
                case 1115:
                    receiveQueryOrderDetail(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * [方法描述] 刷新当天消息数据
     *
     * @param msg 消息
     */
    private void receiveQueryMsgToday(android.os.Message msg) {
        try {
            // Example: after a refresh and two load-more calls pageNumToday is 3. If page 3
            // succeeds, it is appended. If it fails, the counter drops to 2 and loadMoreFail(true)
            // is called, so the next load-more asks for page 3 again. The true flag marks the
            // today list, and receiveQueryMsgAll passes false.
            if (msg.getData() != null&&msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG,"result:"+resultStr);
                Type type = new TypeToken<ArrayList<Msg>>() {
                }.getType();
                List<Msg> itemList = gson.fromJson(resultStr, type);
                if (pageNumToday == 1) {
                    iMsgBoardView.setItemListToday(itemList);
                } else {
                    iMsgBoardView.addItemListToday(itemList);
                }
            } else if (pageNumToday > 1) {
                pageNumToday -= 1;
                iMsgBoardView.loadMoreFail(true);
            } else {
                iMsgBoardView.setItemListToday(new ArrayList<Msg>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * [方法描述] 刷新全部消息数据
     *
     * @param msg 消息
     */
    private void receiveQueryMsgAll(android.os.Message msg) {
        try {
            if (msg.getData() != null&&msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG,"result:"+resultStr);
                Type type = new TypeToken<ArrayList<Msg>>() {
                }.getType();
                List<Msg> itemList = gson.fromJson(resultStr, type);
                if (pageNumAll == 1) {
                    iMsgBoardView.setItemListHistory(itemList);
                } else {
                    iMsgBoardView.addItemListHistory(itemList);
                }
            } else if (pageNumAll > 1) {
                // This is the rollback for the history list. Example: if page 2 fails, pageNumAll
                // goes back to 1 and loadMoreFail(false) is called.
                pageNumAll -= 1;
                iMsgBoardView.loadMoreFail(false);
            } else {
                iMsgBoardView.setItemListHistory(new ArrayList<Msg>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * [方法描述] 获取消息类型的消息
     *
     * @param msg 消息
     */
    private void receiveQueryMsgType(android.os.Message msg) {
        try {
            // The result is read straight from the Bundle. When it is false, a long toast reports
            // the failure and the types already in the view are left as they are.
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            if (result) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                Type type = new TypeToken<ArrayList<MsgType>>() {
                }.getType();
                List<MsgType> msgTypeList = gson.fromJson(resultStr, type);
                iMsgBoardView.setMsgType(msgTypeList);
            } else {
                Toast.makeText(context,"获取消息类型失败",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the dialog in finally pairs it with the showProgressDialog call in
            // queryMsgType on every path.
            iMsgBoardView.dismissProgressDialog();
        }
    }

    /**
     * [接收查询订单详情]
     *
     * @param msg
     */
    private void receiveQueryOrderDetail(android.os.Message msg) {
        try {
            if (msg.getData() != null&&msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG,"result:"+resultStr);
                OrderVo orderVo = gson.fromJson(resultStr, OrderVo.class);
                // OrderUtil picks the page to open from the order's status, using the Activity as
                // the context for starting it.
                OrderUtil.go2PageAccordingOrderStatus(context, orderVo);
            } else {
                // A failed order lookup is only logged, so the user sees the dialog close and
                // nothing else.
                Log.d(TAG,"获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iMsgBoardView.dismissProgressDialog();
        }
    }

}
