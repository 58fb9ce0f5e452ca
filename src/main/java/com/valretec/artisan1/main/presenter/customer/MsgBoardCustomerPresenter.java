/*
 * Drives the customer message board screen: it loads the message-type list, pages through today's
 * and historical messages, and opens the order behind a tapped message. Each public query method
 * starts a request through MessageService with one of four callbacks. The callback turns the HTTP
 * reply into a Bundle holding a KEY_RESULT flag and, on success, the server's result string under
 * KEY_MSG, then posts it with a numeric what code to the main-looper handler. The handler routes
 * by that code to a receive method that parses the JSON with Gson and updates the view. The two
 * page counters are shared between the request methods and the receivers, which read them to
 * choose between replacing and appending a list.
 */
package com.valretec.artisan1.main.presenter.customer;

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

import okhttp3.Request;
import okhttp3.Response;

public class MsgBoardCustomerPresenter {

    private  String TAG = MsgBoardCustomerPresenter.class.getSimpleName();

    private IMsgBoardView iMsgBoardView = null;
    private IMsgModel iMsgModel = null;  //消息model
    private IOrderModel iOrderModel = null; // 订单model

    private Activity context = null;

    private MessageService msgService = null; // 消息服务类
    private Gson gson = null;

    /**
     * Page last requested for today's messages. receiveQueryMsgToday compares it with 1 to choose
     * replace or append, so it must hold the page of the request whose reply is being handled.
     */
    private int pageNumToday = 1;   // 当前页号
    /**
     * Same role for the history list, kept separate so paging one list does not shift the other.
     */
    private int pageNumAll = 1;   // 当前页号

    /**
     * Builds its own model, service and Gson instances; only the view and the Activity come in,
     * and the Activity is used for strings, Toasts, navigation and finishing.
     */
    public MsgBoardCustomerPresenter(IMsgBoardView iMsgBoardView, Activity context) {
        this.iMsgBoardView = iMsgBoardView;
        this.context = context;

        iMsgModel = new MsgModel();
        iOrderModel = new OrderModel();

        msgService = new MessageService();
        gson = new Gson();

    }

    /**
     * 设置标题
     */
    public void setTitle() {
        iMsgBoardView.setTitle(context.getString(R.string.title_activity_msg_board));
    }

    public void goBack() {
        context.finish();
    }

    /**
     * 点击消息
     */
    public void actionClickMsg(Msg msg) {

        // A message without an order id has nothing to open, so the tap is dropped before any
        // progress dialog appears.
        if(msg == null || msg.getOrderId() == null)
        {
            return;
        }

        // This dialog is closed in the finally block of receiveQueryOrderDetail, whichever branch
        // runs there.
        iMsgBoardView.showProgressDialog();
        msgService.queryOrderDetail(msg.getOrderId(), queryOrderCallback);

    }

    /**
     *  获取当天消息 刷新
     */
    public void queryMsgTodayTop(Integer msgType) {
        // Refresh resets to page 1 so the reply replaces the today list instead of appending to
        // it.
        pageNumToday = 1;
        // Every message query in this class passes role id 1, null as the second argument and a
        // page size of 20.
        Integer roleId = 1;
        // The literal "today" as start date is what separates this query from the history queries,
        // which pass null.
        String dateStart = "today";

        msgService.queryMessages(roleId, null, msgType, dateStart, pageNumToday,20,
                queryTodayCallback);
    }

    /**
     *  获取当天消息 加载下一页
     */
    public void queryMsgTodayBottom(Integer msgType) {

        // The counter advances before the request, and receiveQueryMsgToday steps it back if the
        // reply fails. Example: after a refresh it is 1, this call asks for page 2, a failure
        // returns it to 1, and the next call asks for page 2 again.
        pageNumToday++;
        Integer roleId = 1;
        String dateStart = "today";

        msgService.queryMessages(roleId, null, msgType, dateStart, pageNumToday,20,
                queryTodayCallback);
    }

    /**
     *  获取历史消息 刷新
     */
    public void queryMsgHistoryTop(Integer msgType) {
        // History refresh works like the today refresh but sends no start date, and its reply goes
        // to queryAllCallback.
        pageNumAll = 1;
        Integer roleId = 1;

        msgService.queryMessages(roleId, null, msgType, null, pageNumAll,20,
                queryAllCallback);
    }

    /**
     *  获取历史消息 加载下一页
     */
    public void queryMsgHistoryBottom(Integer msgType) {

        // Uses the same advance-then-roll-back scheme as the today list, with pageNumAll.
        pageNumAll++;
        Integer roleId = 1;

        msgService.queryMessages(roleId, null, msgType, null, pageNumAll,20,
                queryAllCallback);
    }


    /**
     * 获取消息类型
     */
    public void queryMsgType() {

        // Closed in the finally block of receiveQueryMsgType.
        iMsgBoardView.showProgressDialog();
        // This callback is created for each call, but like the shared callbacks it reports only
        // through the handler, under its own what code.
        msgService.queryMessageType(new okhttp3.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = Message.obtain();
                // Routes the reply to receiveQueryMsgType in the handler switch.
                msg.what = 1147;
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_RESULT", false);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message msg = Message.obtain();
                msg.what = 1147;
                Bundle bundle = new Bundle();

                // Reads the whole body as a string. A null parse or a non-success status becomes
                // KEY_RESULT false, and the server's result text is logged but not forwarded.
                ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
                if (serverReturn != null
                        && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {

                    bundle.putBoolean("KEY_RESULT", true);
                    bundle.putString("KEY_MSG", serverReturn.getResult());
                } else {

                    if (serverReturn != null) {
                        bundle.putBoolean("KEY_RESULT", false);
                        Log.d(TAG, "result结果:" + serverReturn.getResult());
                    } else {
                        bundle.putBoolean("KEY_RESULT", false);
                    }
                }

                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Shared by every order-detail lookup from actionClickMsg; its replies go to
     * receiveQueryOrderDetail.
     */
    private okhttp3.Callback queryOrderCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Message.obtain takes a pooled message. Once sendMessage hands it to the handler, it
            // is not touched here again.
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle bundle = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {

                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {

                if (serverReturn != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Shared by the today refresh and the today load-more, so the receiver cannot tell which one
     * replied and relies on pageNumToday instead.
     */
    private okhttp3.Callback queryTodayCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1114;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1114;
            Bundle bundle = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {

                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {

                if (serverReturn != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * History counterpart, shared by both history query methods; its replies go to
     * receiveQueryMsgAll.
     */
    private okhttp3.Callback queryAllCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1113;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1113;
            Bundle bundle = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {

                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {

                if (serverReturn != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };


    /**
     * Bound to the main looper, so the receive methods run on the main thread, where view updates
     * and Toasts belong, whatever thread a callback ran on. The callbacks above read this field
     * only when invoked, after every field initializer has run. Codes outside the four cases are
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
            }
        }
    };

    /**
     * 接受获取当天消息的结果
     *
     */
    private void receiveQueryMsgToday(Message msg) {

        try {
            // A missing bundle or a false flag falls through to the failure branches below.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                // The TypeToken keeps ArrayList<Msg> as the full generic type, so Gson builds Msg
                // objects rather than generic maps.
                Type type = new TypeToken<ArrayList<Msg>>() {
                }.getType();
                List<Msg> itemList = gson.fromJson(resultStr, type);

                // Page 1 means a refresh, so the list is replaced; any later page is appended.
                if (pageNumToday == 1)
                {
                    iMsgBoardView.setItemListToday(itemList);
                }
                else
                {
                    iMsgBoardView.addItemListToday(itemList);
                }
            } else if (pageNumToday > 1) {
                // A failed next-page load keeps the list and steps back, so that page is asked again.
                pageNumToday--;
                // true marks the today list for loadMoreFail; the history receiver passes false.
                iMsgBoardView.loadMoreFail(true);
            } else {

                // A failed refresh empties the today list.
                iMsgBoardView.setItemListToday(new ArrayList<Msg>());
            }
        }
        catch (Exception e)
        {
            // Any exception, such as malformed JSON from Gson, is printed and swallowed, so the
            // view gets no update for that reply.
            e.printStackTrace();
        }
    }

    /**
     * 接受获取历史消息的结果
     *
     */
    private void receiveQueryMsgAll(Message msg) {

        try {
            // Mirrors receiveQueryMsgToday, driven by pageNumAll and the history view methods.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                Type type = new TypeToken<ArrayList<Msg>>() {
                }.getType();
                List<Msg> itemList = gson.fromJson(resultStr, type);

                if (pageNumAll == 1)
                {
                    iMsgBoardView.setItemListHistory(itemList);
                }
                else
                {
                    iMsgBoardView.addItemListHistory(itemList);
                }
            } else if (pageNumAll > 1) {
                // Steps back so the next load-more asks for the failed page again; false tells
                // loadMoreFail this is the history list.
                pageNumAll--;
                iMsgBoardView.loadMoreFail(false);
            } else {

                // A failed refresh empties the history list.
                iMsgBoardView.setItemListHistory(new ArrayList<Msg>());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 接受获取消息类型的结果
     *
     */
    private void receiveQueryMsgType(Message msg) {

        try {

            // Only the flag decides. On success the JSON becomes a list of MsgType entries for the
            // view.
            boolean  result = msg.getData().getBoolean("KEY_RESULT");
            if (result) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                Type type = new TypeToken<ArrayList<MsgType>>() {
                }.getType();
                List<MsgType> msgTypeList = gson.fromJson(resultStr, type);

                iMsgBoardView.setMsgType(msgTypeList);
            }
            else {

                // Failure shows only a long Toast; the view's type list is left unchanged.
                Toast.makeText(context, "获取消息类型失败", Toast.LENGTH_LONG).show();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // Runs on every path, closing the dialog opened in queryMsgType.
            iMsgBoardView.dismissProgressDialog();
        }
    }

    /**
     * Opens the page for the tapped message's order: the JSON becomes an OrderVo, and OrderUtil
     * picks the customer page from it.
     */
    private void receiveQueryOrderDetail(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {

                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                OrderVo order = gson.fromJson(resultStr, OrderVo.class);
                OrderUtil.go2PageAccordingOrderStatusCustomer(context, order);

            } else {
                // A failed lookup is only logged, so after the dialog closes the tap seems to do
                // nothing.
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closes the dialog opened in actionClickMsg on every path.
            iMsgBoardView.dismissProgressDialog();
        }
    }

}
