/*
 * Runs the order detail screen. queryOrderDetail fetches an order by id through MessageService;
 * the result fills an IOrderDetailView and becomes the orderVo that the navigation actions hand to
 * other screens. The okhttp3 callback runs off the UI thread, so it posts a Message coded 1115,
 * carrying KEY_RESULT and the raw result text in KEY_MSG, to handler on the main looper. handler
 * calls receiveQueryOrderDetail, which parses the text with Gson. goToNav, goToCustomerPosition,
 * goToConsult and goToCustomerContact act on the last order parsed there.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ConsultActivity;
import com.valretec.artisan1.main.activity.artisan.Nav2CustomerActivity;
import com.valretec.artisan1.main.activity.artisan.view.IOrderDetailView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.CallUtil;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class OrderDetailPresenter {
    private String TAG = "OrderDetailPresenter";
    private IOrderDetailView iOrderDetailView = null;
    private Activity context = null;
    private MessageService msgService = null;
    private Gson gson = null;

    //数据模型
    private OrderVo orderVo = null;

    //=====================自己封装的回调对象=========================================================
    private okhttp3.Callback queryOrderCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1115;

            //2.1、将返回结果封装到bundle中
            Bundle bundle = new Bundle();
            // A network failure sends only false; receiveQueryOrderDetail then just logs and
            // closes the dialog.
            bundle.putBoolean("KEY_RESULT", false);

            //2.2、发送消息
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1115;

            //2.1、将返回结果封装到bundle中
            Bundle bundle = new Bundle();
            // On success the unparsed result text is passed on as KEY_MSG, to be parsed by Gson on
            // the main thread. On a failed status the result is only logged, never shown to the
            // user.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                bundle.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                bundle.putBoolean("KEY_RESULT", false);
            }

            //2.2、发送消息
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    //======================================================================================
    public OrderDetailPresenter(IOrderDetailView view, Activity context) {
        this.iOrderDetailView = view;
        this.context = context;
        this.msgService = new MessageService();
        this.gson = new Gson();
    }


    //=====================defined methods============================================================

    /**
     * 设置标题
     */
    public void setTitle() {
        iOrderDetailView.setTitle(context.getString(R.string.title_activity_order_detail));
    }

    /**
     * 初始化数据
     *
     * @param orderVo 模型数据
     */
    public void setOrderData(OrderVo orderVo) {
        // Same empty-string fallbacks as the completion screen, except that the order number comes
        // from getOrderNo.
        if (orderVo != null) {
            //显示
            String name = "";
            if (orderVo.getCustomerName() == null) {
                name = "";
            } else {
                name = orderVo.getCustomerName();
            }
            iOrderDetailView.setCustomerName(name);

            String customerTel = "";
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getPhone() == null) {
                    customerTel = "";
                } else {
                    customerTel = orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            iOrderDetailView.setCustomerTel(customerTel);

            String orderNum = "";
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getOrderNo() == null) {
                    orderNum = "";
                } else {
                    orderNum = orderVo.getOrder().getOrderNo();
                }
            }
            iOrderDetailView.setOrderNum(orderNum);

            String orderName = "";
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getProject() == null) {
                    orderName = "";
                } else {
                    orderName = orderVo.getOrder().getProject();
                }
            }
            iOrderDetailView.setOrderName(orderName);

            String orderAddress = "";
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getAddress() == null) {
                    orderAddress = "";
                } else {
                    orderAddress = orderVo.getOrder().getCustomerContacts().getAddress();
                }
            }
            iOrderDetailView.setOrderAddress(orderAddress);

            long orderTime = 0L;
            if (orderVo.getOrder() != null) {
                // A null or zero creation date reaches the formatter as 0L; only a null orderVo
                // yields an empty time string.
                if (orderVo.getOrder().getCreateDate() == null || orderVo.getOrder().getCreateDate() == 0) {
                    orderTime = 0L;
                } else {
                    orderTime = orderVo.getOrder().getCreateDate();
                }
            }
            iOrderDetailView.setOrderTime(DateUtil.utc2FormatDate(orderTime, DateUtil.SDF_YYYYMMDDHHMMSS));
        } else {
            iOrderDetailView.setCustomerName("");
            iOrderDetailView.setCustomerTel("");
            iOrderDetailView.setOrderNum("");
            iOrderDetailView.setOrderName("");
            iOrderDetailView.setOrderAddress("");
            iOrderDetailView.setOrderTime("");
        }
    }

    /**
     * http请求获取订单详情内容
     *
     * @param orderId orderId
     */
    public void queryOrderDetail(int orderId) {
        // The dialog is closed in the finally block of receiveQueryOrderDetail whatever the
        // response.
        iOrderDetailView.showProgressDialog();
        msgService.queryOrderDetail(orderId, queryOrderCallback);
    }

    /**
     * 接收查询订单明细详细
     *
     * @param msg msg
     */
    private void receiveQueryOrderDetail(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                //解析
                orderVo = gson.fromJson(resultStr, OrderVo.class);
                Log.d(TAG, "解析结果:" + orderVo.toString());
                setOrderData(orderVo);

            } else {
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iOrderDetailView.dismissProgressDialog();
        }
    }

    /**
     * 返回
     */
    public void goBack() {
        context.finish();
    }

    //=====================================================================================================
    /**
     * 跳转到客户所在比位置
     */
    public void goToCustomerPosition() {
        //启动Nav2CustomerActivity
        Intent intent = new Intent(context, Nav2CustomerActivity.class);
        intent.putExtra("KEY_ORDER", orderVo);
        // goToNav starts the same activity with the same order and true here; this flag is the
        // only difference between the two methods.
        intent.putExtra("KEY_IS_NAV", false);
        context.startActivity(intent);
    }

    /**
     * 跳转到导航页面
     */
    public void goToNav() {
        //启动Nav2CustomerActivity
        Intent intent = new Intent(context, Nav2CustomerActivity.class);
        intent.putExtra("KEY_ORDER", orderVo);
        intent.putExtra("KEY_IS_NAV", true);
        context.startActivity(intent);
    }

    /**
     * 跳转到咨询的界面
     */
    public void goToConsult() {
        // Unlike the two map actions, this returns without doing anything when no order has been
        // loaded. Otherwise it finishes this screen after starting ConsultActivity.
        if (orderVo == null || orderVo.getOrder() == null) {
            return;
        }

        //启动ConsultActivity
        Intent intent = new Intent(context, ConsultActivity.class);
        intent.putExtra("KEY_ORDER", orderVo);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * 拨打电话
     */
    public void goToCustomerContact() {
        try {
            // A missing order or contact gives an empty phone string, which is still handed to
            // CallUtil.call. Any exception while reading the phone or placing the call is printed
            // and swallowed.
            String phone = "";
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getPhone() == null) {
                    phone = "";
                } else {
                    phone = orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            CallUtil.call(context, phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========================Handler相关===============================================================
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handler runs on the main looper, so receiveQueryOrderDetail can update views; 1115
            // is the only code this presenter posts.
            switch (msg.what) {
                case 1115://查询订单明细
                    receiveQueryOrderDetail(msg);
                    break;
            }
        }
    };
}
