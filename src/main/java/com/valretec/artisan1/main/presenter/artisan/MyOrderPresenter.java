/*
 * Drives an order screen with four paged lists, plus a tap that opens one order's details. Each
 * query method sets or advances its own page counter and sends a request through MessageService
 * with its own callback. That callback runs on the HTTP client's thread. It reduces the server
 * reply to a success flag and a result string in a Message Bundle, then posts it to a main-looper
 * Handler. The Handler routes by message code to a receive method. That method parses the JSON
 * with Gson and reads the same page counter to either replace or append that list in IMyOrderView,
 * and each reply ends by dismissing the progress dialog.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IMyOrderView;
import com.valretec.artisan1.main.been.MsgVo;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.OrderModel;
import com.valretec.artisan1.main.model.impl.IOrderModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.OrderUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的订单Presenter
 */
public class MyOrderPresenter {

    private String TAG = MyOrderPresenter.class.getSimpleName();

    private IMyOrderView iMyOrderView = null;

    private IOrderModel iOrderModel = null;

    private Activity context = null;

    private MessageService msgService = null;

    private Gson gson = null;

    /**
     * Each list has its own counter starting at 1. Its Top query resets it to 1 and its Bottom
     * query raises it. The counter is read when the reply arrives to choose between replacing and
     * appending, so each Top/Bottom pair must only ever touch its own counter and callback.
     */
    private int pageNumToDoRepair = 1;
    private int pageNumToDoInstall = 1;
    private int pageNumCompleteRepair = 1;
    private int pageNumCompleteInstall = 1;

    /**
     * The activity is kept both for string resources and for finishing or starting screens. All
     * collaborators are created here, so queries can be made as soon as the presenter exists.
     */
    public MyOrderPresenter(IMyOrderView iMyOrderView, Activity context) {
        this.iMyOrderView = iMyOrderView;

        this.context = context;

        iOrderModel = new OrderModel();

        msgService = new MessageService();

        gson = new Gson();
    }

    public void setTitle() {
        iMyOrderView.setTitle(context.getString(R.string.title_activity_my_order));
    }

    public void goBack() {
        context.finish();
    }

    /**
     * A null order or one without an id is ignored, and no dialog is shown. Otherwise the progress
     * dialog opened here is closed in receiveQueryOrderDetail once the detail reply, success or
     * failure, has been handled.
     */
    public void actionClickOrder(Order order) {
        if (order != null && order.getId() != null) {
            iMyOrderView.showProgressDialog();

            msgService.queryOrderDetail(order.getId(), queryOrderCallback);
        }
    }

    public void queryRepairs2doTop() {
        // Resetting to 1 before sending makes the reply replace the to-do repair list instead of
        // appending to it.
        pageNumToDoRepair = 1;
        msgService.queryMyOrder(pageNumToDoRepair, 20, 1, 0, toDoRepairCallback);
    }

    public void queryRepairs2doBottom() {
        // The counter moves before the request is sent, so the receive method sees the new page
        // number when the reply arrives. For example, after Top and then one Bottom, the second
        // reply arrives with the counter at 2 and is appended. A failed reply moves it back, so
        // the next Bottom asks for the same page again.
        pageNumToDoRepair++;
        msgService.queryMyOrder(pageNumToDoRepair, 20, 1, 0, toDoRepairCallback);
    }

    /**
     * Same pattern as the to-do repair pair. This pair differs only in the fourth argument, its
     * own counter and completeRepairCallback.
     */
    public void queryRepairsCompleteTop() {
        pageNumCompleteRepair = 1;
        msgService.queryMyOrder(pageNumCompleteRepair, 20, 1, 1, completeRepairCallback);
    }

    public void queryRepairsCompleteBottom() {
        pageNumCompleteRepair++;
        msgService.queryMyOrder(pageNumCompleteRepair, 20, 1, 1, completeRepairCallback);
    }

    /**
     * Same pattern again. The install pairs differ from the repair pairs in the third argument,
     * and each pair has its own counter and callback.
     */
    public void queryInstalls2doTop() {
        pageNumToDoInstall = 1;
        msgService.queryMyOrder(pageNumToDoInstall, 20, 2, 0, toDoInstallCallback);
    }

    public void queryInstalls2doBottom() {
        pageNumToDoInstall++;
        msgService.queryMyOrder(pageNumToDoInstall, 20, 2, 0, toDoInstallCallback);
    }

    /**
     * Differs from the to-do install pair only in the fourth argument, its counter and
     * completeInstallCallback.
     */
    public void queryInstallsCompleteTop() {
        pageNumCompleteInstall = 1;
        msgService.queryMyOrder(pageNumCompleteInstall, 20, 2, 1, completeInstallCallback);
    }

    public void queryInstallsCompleteBottom() {
        pageNumCompleteInstall++;
        msgService.queryMyOrder(pageNumCompleteInstall, 20, 2, 1, completeInstallCallback);
    }

    /**
     * Turns the to-do repair reply into message 1117 for the handler. The four callbacks below
     * have the same shape and differ only in their message code, which is how the handler tells
     * the replies apart.
     */
    private Callback toDoRepairCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure is still posted, marked as failed, so the receive method runs
            // and can roll the page counter back.
            Message msg = Message.obtain();
            msg.what = 1117;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1117;
            Bundle data = new Bundle();

            // OkHttp lets a response body be read only once, so the string is read a single time
            // and handed straight to the parser.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            // There are three outcomes. A parsed reply with a success status carries its result
            // string. A parsed reply with any other status is logged and marked failed. A body the
            // parser could not read is marked failed with nothing logged.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            // Posting through the handler moves the result onto the main thread, where the view
            // may be touched.
            handler.sendMessage(msg);
        }
    };

    private Callback completeRepairCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1118;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1118;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    private Callback toDoInstallCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1119;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1119;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    private Callback completeInstallCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1120;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1120;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Same shape as the list callbacks but tagged 1115, so the reply goes to
     * receiveQueryOrderDetail instead of a list.
     */
    private Callback queryOrderCallback = new Callback() {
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

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so every receive method runs on the UI thread whatever thread the
     * callback used. Message codes not listed here are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1117:
                    receiveQueryMyOrderRepairToDo(msg);
                    break;
                case 1118:
                    receiveQueryMyOrderRepairComplete(msg);
                    break;
                case 1119:
                    receiveQueryMyOrderInstallToDo(msg);
                    break;
                case 1120:
                    receiveQueryMyOrderInstallComplete(msg);
                    break;

                case 1115:
                    receiveQueryOrderDetail(msg);
                    break;
            }
        }
    };

    /**
     * Handles message 1117 and applies the reply to the to-do repair list. The view is always
     * called, either with parsed orders or with an empty list.
     */
    private void receiveQueryMyOrderRepairToDo(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                MsgVo msgVo = gson.fromJson(resultStr, MsgVo.class);
                Log.d(TAG, "解析结果:" + msgVo.toString());
                // With the counter at 1 after a Top, the orders replace the list. At 2 or more
                // they are appended after the rows already shown.
                if (pageNumToDoRepair == 1) {
                    iMyOrderView.setRepairs2do(msgVo.getOrders());
                } else {
                    iMyOrderView.addRepairs2do(msgVo.getOrders());
                }
            } else {
                // A failed page is undone so the next Bottom asks for it again. For example, at 3
                // the counter drops to 2, and at 1 it stays 1.
                if (pageNumToDoRepair > 1) {
                    pageNumToDoRepair--;
                }
                // An empty list is still added, so the view gets a call for every reply, including
                // a failed one.
                iMyOrderView.addRepairs2do(new ArrayList<Order>());
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            // A Gson error or a null MsgVo lands here. In that case the counter is not moved back
            // and the view gets no list call.
            e.printStackTrace();
        } finally {
            // Runs after every reply whatever the outcome, so a dialog left open by the view is
            // closed.
            iMyOrderView.dismissProgressDialog();
        }
    }

    /**
     * Same logic as receiveQueryMyOrderRepairToDo, applied to the completed repair list and
     * pageNumCompleteRepair.
     */
    private void receiveQueryMyOrderRepairComplete(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                MsgVo msgVo = gson.fromJson(resultStr, MsgVo.class);
                Log.d(TAG, "解析结果:" + msgVo.toString());
                if (pageNumCompleteRepair == 1) {
                    iMyOrderView.setRepairsComplete(msgVo.getOrders());
                } else {
                    iMyOrderView.addRepairsComplete(msgVo.getOrders());
                }
            } else {
                if (pageNumCompleteRepair > 1) {
                    pageNumCompleteRepair--;
                }
                iMyOrderView.addRepairsComplete(new ArrayList<Order>());
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iMyOrderView.dismissProgressDialog();
        }
    }

    /**
     * Same logic as receiveQueryMyOrderRepairToDo, applied to the to-do install list and
     * pageNumToDoInstall.
     */
    private void receiveQueryMyOrderInstallToDo(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                MsgVo msgVo = gson.fromJson(resultStr, MsgVo.class);
                Log.d(TAG, "解析结果:" + msgVo.toString());
                if (pageNumToDoInstall == 1) {
                    iMyOrderView.setInstalls2do(msgVo.getOrders());
                } else {
                    iMyOrderView.addInstalls2do(msgVo.getOrders());
                }
            } else {
                if (pageNumToDoInstall > 1) {
                    pageNumToDoInstall--;
                }
                iMyOrderView.addInstalls2do(new ArrayList<Order>());
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iMyOrderView.dismissProgressDialog();
        }
    }

    /**
     * Same logic as receiveQueryMyOrderRepairToDo, applied to the completed install list and
     * pageNumCompleteInstall.
     */
    private void receiveQueryMyOrderInstallComplete(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                MsgVo msgVo = gson.fromJson(resultStr, MsgVo.class);
                Log.d(TAG, "解析结果:" + msgVo.toString());
                if (pageNumCompleteInstall == 1) {
                    iMyOrderView.setInstallsComplete(msgVo.getOrders());
                } else {
                    iMyOrderView.addInstallsComplete(msgVo.getOrders());
                }
            } else {
                if (pageNumCompleteInstall > 1) {
                    pageNumCompleteInstall--;
                }
                iMyOrderView.addInstallsComplete(new ArrayList<Order>());
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iMyOrderView.dismissProgressDialog();
        }
    }

    /**
     * Unlike the list receivers, there is no counter to undo here, so a failure is only logged
     * before the dialog is closed.
     */
    private void receiveQueryOrderDetail(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                OrderVo orderVo = gson.fromJson(resultStr, OrderVo.class);
                // The parsed OrderVo is passed with the activity to
                // OrderUtil.go2PageAccordingOrderStatus, which decides what to open next.
                OrderUtil.go2PageAccordingOrderStatus(context, orderVo);
            } else {
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iMyOrderView.dismissProgressDialog();
        }
    }
}
