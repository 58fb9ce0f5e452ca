/*
 * Drives the screen where an artisan finishes an order: it shows order details, submits the finish
 * photos, marks the order complete and starts a cash or online payment. Submitting is a chain.
 * actionClickPicSubmit uploads the photos; a successful upload calls setOrderComplete; a
 * successful completion updates the local artisan record, sends a broadcast and reveals the
 * payment buttons. The OkHttp callbacks only pack a boolean "KEY_RESULT" and an optional "KEY_MSG"
 * into a Message whose what code picks the handler branch, so all toasts and screen changes run in
 * the receive methods on the main thread. setOrderData must run first, because it stores the
 * orderVo that the payment and completion methods read.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.PayByCashActivity;
import com.valretec.artisan1.main.activity.artisan.PayOnlineActivity;
import com.valretec.artisan1.main.activity.artisan.view.IOrderFinishWorkView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 完成工作presenter
 */
public class OrderFinishWorkPresenter {
    /**
     * Tag for every Log call in this class.
     */
    private String TAG = "OrderFinishWorkPresenter";
    private IOrderFinishWorkView iOrderFinishWorkView = null;
    private Activity context = null;
    /**
     * Sends the upload, completion and cash-payment requests, each paired with one of the callback
     * fields below.
     */
    private MessageService msgService = null;
    /**
     * Assigned only by setOrderData and read later by payByCash, payOnline, setOrderComplete and
     * receivePayByCashResult.
     */
    private OrderVo orderVo = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private IAccountModel accountModel = null;

    public OrderFinishWorkPresenter(IOrderFinishWorkView iOrderFinishWorkView, Activity context) {
        this.iOrderFinishWorkView = iOrderFinishWorkView;
        this.context = context;
        // Each presenter builds its own service, image loader and account model, so nothing here
        // is shared between instances.
        this.msgService = new MessageService();
        this.imageLoaderUtil = new ImageLoaderUtil();
        this.accountModel = new AccountModel();
    }

    /**
     * 设置标题
     */
    public void setTitle() {
        iOrderFinishWorkView.setTitle(context.getString(R.string.title_activity_order_complete));
    }

    /**
     * 初始化客户信息、订单信息
     *
     * @param orderVo
     */
    public void setOrderData(OrderVo orderVo) {
        // Stored before the null check, so later calls see whatever was last passed, including
        // null.
        this.orderVo = orderVo;
        if (orderVo != null) {
            String customerName = null;
            String customerTel = "";
            String customerNum = "";
            String orderName = "";
            String address = "";
            long createTime = 0;

            // 客户姓名
            if (orderVo.getCustomerName() == null) {
                customerName = "";
            } else {
                customerName = orderVo.getCustomerName();
            }
            iOrderFinishWorkView.setCustomerName(customerName);
            // 客户电话
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getPhone() == null) {
                    customerTel = "";
                } else {
                    customerTel = orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            iOrderFinishWorkView.setCustomerTel(customerTel);
            // 订单号
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getOrderNo() == null) {
                    customerNum = "";
                } else {
                    customerNum = orderVo.getOrder().getOrderNo();
                }
            }
            iOrderFinishWorkView.setOrderNum(customerNum);
            // 订单名称
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getProject() == null) {
                    orderName = "";
                } else {
                    orderName = orderVo.getOrder().getProject();
                }
            }
            iOrderFinishWorkView.setOrderName(orderName);
            // 订单地址
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getAddress() == null) {
                    address = "";
                } else {
                    address = orderVo.getOrder().getCustomerContacts().getAddress();
                }
            }
            iOrderFinishWorkView.setOrderAddress(address);
            // 下单时间
            if (orderVo.getOrder() != null) {
                // Both null and 0 give createTime 0, and the formatted 0 is still sent to the
                // view; this screen never skips the time field.
                if (orderVo.getOrder().getCreateDate() == null || orderVo.getOrder().getCreateDate() == 0) {
                    createTime = 0;
                } else {
                    createTime = orderVo.getOrder().getCreateDate();
                }
            }
            iOrderFinishWorkView.setOrderTime(DateUtil.utc2FormatDate(createTime, DateUtil.SDF_YYYYMMDDHHMMSS));
        } else {
            // 客户姓名
            iOrderFinishWorkView.setCustomerName("");
            // 客户电话
            iOrderFinishWorkView.setCustomerTel("");
            // 订单号
            iOrderFinishWorkView.setOrderNum("");
            // 订单类型
            iOrderFinishWorkView.setOrderName("");
            // 订单地址
            iOrderFinishWorkView.setOrderAddress("");
            // 下单时间
            iOrderFinishWorkView.setOrderTime("");
        }
    }

    /**
     * 设置订单完成的时间
     */
    public void setOrderCompleteTime() {
        // Takes the current device time. The view hands this string back through
        // getOrderCompleteTime when setOrderComplete sends it to the server.
        Calendar calendar = Calendar.getInstance();
        iOrderFinishWorkView.setOrderCompleteTime(DateUtil.SDF_YYYYMMDDHHMMSS.format(calendar.getTime()));
    }

    /**
     * 将本地的图片显示到iv中
     *
     * @param iv
     * @param localPath
     */
    public void showSelectImage(ImageView iv, String localPath) {
        imageLoaderUtil.loadImg(new StringBuffer().append("file://").append(localPath).toString(), iv, ImageLoaderUtil.optionsBig);
    }

    /**
     * 隐藏支付按钮
     */
    public void hidePayButtons() {
        // The buttons come back through showPayButtons once receiveSetComplete sees a successful
        // completion.
        iOrderFinishWorkView.hideBtnPayCash();
        iOrderFinishWorkView.hideBtnPayOnline();
    }

    /**
     * 显示支付按钮
     */
    public void showPayButtons() {
        iOrderFinishWorkView.showBtnPayCash();
        iOrderFinishWorkView.showBtnPayOnline();
    }

    /**
     * 返回按钮
     */
    public void goBack() {
        context.finish();
    }

    /**
     * 进行现金支付
     * 请求服务器，完成现金支付
     */
    public void payByCash() {


        // The dialog opens before the request starts; receivePayByCashResult closes it in its
        // finally block on every outcome.
        iOrderFinishWorkView.showProgressDialog();
        // 提交图片，进行现金支付
        Log.d(TAG, "现金支付，orderId:" + orderVo.getOrder().getId());
        msgService.payOrder(orderVo.getOrder().getId(), payByCashCallback);
    }

    /**
     * 进入移动支付页面
     *
     */
    public void payOnline() {
        Intent intent = new Intent(context, PayOnlineActivity.class);
        // Passes the whole order under "KEY_ORDER", the same key receivePayByCashResult uses for
        // PayByCashActivity.
        intent.putExtra("KEY_ORDER", orderVo);
        context.startActivity(intent);
    }

    /**
     * 点击提交
     * 提交个照片，修改状态为完成
     */
    public void actionClickPicSubmit() {
        // 上传图片，修改订单状态为 服务完成

        if (orderVo == null || orderVo.getOrder() == null) {
            Toast.makeText(context, "订单数据为空", Toast.LENGTH_LONG).show();
        } else if (iOrderFinishWorkView.getPicMap() == null || iOrderFinishWorkView.getPicMap().size() <= 0) {
            Toast.makeText(context, "请先上传完成后图片", Toast.LENGTH_LONG).show();
        } else {
            // The map is keyed by file name, so two paths ending in the same name, e.g. a/x.jpg
            // and b/x.jpg, keep only the later one. Paths that do not exist or are not regular
            // files are left out; if every path is left out, an empty map is still uploaded.
            Map<String, File> fileMap = new HashMap<String, File>();
            // 创建map
            for (Map.Entry e : iOrderFinishWorkView.getPicMap().entrySet()) {
                // The view's map values must be path strings, or this cast throws.
                File file = new File((String) e.getValue());
                if (file.exists() && file.isFile()) {
                    fileMap.put(file.getName(), file);
                }
            }
            // One dialog spans both requests. It is closed on upload failure in
            // receiveUploadImgResult, or when completion finishes in receiveSetComplete.
            iOrderFinishWorkView.showProgressDialog();
            // 上传图片
            msgService.uploadFinishImgs(fileMap, orderVo.getOrder().getId(), uploadFinishPicCallback);

        }
    }

    /**
     * 上传图片成功后，设置订单完成
     */
    public void setOrderComplete() {
        // 设置订单完成
        msgService.setOrderComplete(orderVo.getOrder().getId(), iOrderFinishWorkView.getOrderCompleteTime(), setCompleteCallback);
    }

    /**
     * 上传完成后图片回调
     */
    private okhttp3.Callback uploadFinishPicCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A transport failure carries no KEY_MSG, so the receiver shows its default toast.
            Message msg = Message.obtain();
            msg.what = 1126;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1126;
            Bundle data = new Bundle();

            // The body can be read as a string only once, and this runs on OkHttp's thread, not
            // the main thread.
            String serverReturnStr = response.body().string();

            // 解析serverReturn结果
            ServerReturn serverReturn = HttpUtil.parseServerReturn(serverReturnStr);
            // An upload counts as successful only when both the status and the result say so, a
            // stricter rule than the other two callbacks use.
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && HttpUtil.isResultTrue(serverReturn.getResult())) {                  //status请求成功，result返回成功
                data.putBoolean("KEY_RESULT", true);

            } else if (null != serverReturn && null != serverReturn.getResult()) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            // The message goes through the main-looper handler, so receiveUploadImgResult can
            // touch the UI.
            OrderFinishWorkPresenter.this.handler.sendMessage(msg);
        }
    };

    /**
     * 设置订单完成回调
     */
    private okhttp3.Callback setCompleteCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1163;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1163;
            Bundle data = new Bundle();

            String serverReturnStr = response.body().string();

            // 解析serverReturn结果
            ServerReturn serverReturn = HttpUtil.parseServerReturn(serverReturnStr);
            // Completion succeeds on status alone; the result text is read only on failure.
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {                  //status请求成功
                data.putBoolean("KEY_RESULT", true);

            } else if (null != serverReturn && null != serverReturn.getResult()) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            OrderFinishWorkPresenter.this.handler.sendMessage(msg);
        }
    };

    /**
     * 现金支付回调
     */
    private okhttp3.Callback payByCashCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1127;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1127;
            Bundle data = new Bundle();

            String serverReturnStr = response.body().string();

            // 解析serverReturn结果
            ServerReturn serverReturn = HttpUtil.parseServerReturn(serverReturnStr);
            // Cash payment also succeeds on status alone, and the whole reply is logged.
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {                  //status请求成功
                Log.d(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);

            } else if (null != serverReturn && null != serverReturn.getResult()) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            OrderFinishWorkPresenter.this.handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so each receive method runs on the UI thread whichever thread
     * posted the message. The callbacks read this field only after a request has started, and by
     * then construction has set it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what codes set by the three callbacks choose the receiver; any other code is
            // ignored.
            switch (msg.what) {
                case 1163: // 完成订单
                    receiveSetComplete(msg);
                    break;
                case 1127:  //完成现金支付
                    receivePayByCashResult(msg);
                    break;
                case 1126:  // 上传完成后图片
                    receiveUploadImgResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void receiveUploadImgResult(Message msg) {
        try {
            // On success the dialog stays up, and the completion request is started at once.
            if (null != msg.getData() && msg.getData().getBoolean("KEY_RESULT")) {
                Log.d(TAG, "提交图片完成");
                // 修改订单状态为完成
                setOrderComplete();
            } else {
                if (msg.getData() != null && msg.getData().getString("KEY_MSG") != null) {
                    Log.d(TAG, "message:" + msg.getData().getString("KEY_MSG"));
                    Toast.makeText(context, msg.getData().getString("KEY_MSG"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "提交图片失败", Toast.LENGTH_LONG).show();
                }
                // Closed only on this failure path, because on success the chain continues.
                iOrderFinishWorkView.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成现金支付
     *
     * @param msg
     */
    private void receivePayByCashResult(Message msg) {
        try {
            // Any exception in this method is printed, and the finally block still closes the
            // dialog.
            boolean status = msg.getData().getBoolean("KEY_RESULT");
            String result = msg.getData().getString("KEY_MSG");
            if (status) {
                Log.d(TAG, "现金支付完成");
                Intent intent = new Intent(context, PayByCashActivity.class);
                intent.putExtra("KEY_ORDER", orderVo);
                context.startActivity(intent);
                // Finishing this screen leaves PayByCashActivity in its place, holding the same
                // order.
                context.finish();
            } else {
                if (result != null) {
                    Log.d(TAG, result);
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "提交现金支付请求失败", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iOrderFinishWorkView.dismissProgressDialog();
        }
    }

    private void receiveSetComplete(Message msg) {
        try {
            boolean status = msg.getData().getBoolean("KEY_RESULT");
            String result = msg.getData().getString("KEY_MSG");
            if (status) {
                // 修改数据库，修改工匠服务量
                Artisan artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
                if (artisan.getServiceTimes() == null) {
                    artisan.setServiceTimes(1);
                } else {
                    artisan.setServiceTimes(artisan.getServiceTimes() + 1);
                }
                // 修改工匠工作状态
                artisan.setWorkStatus(1);
                // The record is saved locally before the broadcast, so any receiver of
                // "artisan.ACTION_UPDATE_WORK_STATUS" reads the updated values.
                accountModel.updateArtisan(artisan.getId(), artisan);
                // 发广播，修改暂停接单
                context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_WORK_STATUS"));
                // The success dialog appears before the payment buttons are shown.
                iOrderFinishWorkView.showUploadPicsFinishDialog();
                // 显示现金支付按钮和线上支付按钮
                showPayButtons();
            } else {
                if (result != null) {
                    Log.d(TAG, result);
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "提交现金支付请求失败", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, which closes the dialog opened in
            // actionClickPicSubmit.
            iOrderFinishWorkView.dismissProgressDialog();
        }
    }
}
