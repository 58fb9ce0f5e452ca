/*
 * Shows an order's customer and order details on the consult-fail screen and submits a failure
 * reason and detail for that order. setOrderData must be called before actionClickCommit, because
 * it stores the OrderVo whose order id the commit sends. The commit posts through MessageService
 * with consultFailCallback, which turns the reply into a message with what 1123 and passes it to
 * handler on the main looper. receiveConsultCommitResult then either updates the locally stored
 * artisan's work status, broadcasts the change and closes the screen, or shows the server's
 * message or a generic failure toast.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IConsultFailView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 协商失败 - 提交失败原因
 */
public class ConsultFailPresenter {
    private IConsultFailView iConsultFailView = null;
    private Activity context = null;
    private MessageService msgService;
    /**
     * Set only by setOrderData and null until then; actionClickCommit refuses to submit while it
     * or its order is null.
     */
    private OrderVo orderVo;
    private IAccountModel accountModel;

    public ConsultFailPresenter(IConsultFailView iConsultFailView, Activity context) {
        this.iConsultFailView = iConsultFailView;
        this.context = context;
        this.msgService = new MessageService();
        accountModel = new AccountModel();
    }

    /**
     * present 设置title 名字
     */
    public void setTitle() {
        iConsultFailView.setTitle(context.getString(R.string.title_activity_consult_fail));
    }

    /**
     *present 装载订单信息
     * @param orderVo 订单基本信息
     */
    public void setOrderData(OrderVo orderVo) {
        // Stored before the null check, so passing null also clears any earlier order and later
        // commits are refused.
        this.orderVo = orderVo;
        if(orderVo != null) {
            // Each field falls back to an empty string when the order, its contacts or the value
            // itself is null, so the view never receives null.
            String customerName = "";
            if(orderVo.getCustomerName() == null) {
                customerName = "";
            } else {
                customerName = orderVo.getCustomerName();
            }
            iConsultFailView.setCustomerName(customerName);

            String customerTel = "";
            // Phone and address both come from the customer contacts, so a missing contacts object
            // blanks both fields.
            if(orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if(orderVo.getOrder().getCustomerContacts().getPhone() == null) {
                    customerTel = "";
                } else {
                    customerTel = orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            iConsultFailView.setCustomerTel(customerTel);

            String orderNum = "";
            if(orderVo.getOrder() != null) {
                if (orderVo.getOrder().getOrderSNo() == null) {
                    orderNum = "";
                } else {
                    orderNum = orderVo.getOrder().getOrderSNo();
                }
            }
            iConsultFailView.setOrderNum(orderNum);

            String orderName = "";
            if(orderVo.getOrder() != null) {
                if (orderVo.getOrder().getProject() == null) {
                    orderName = "";
                } else {
                    orderName = orderVo.getOrder().getProject();
                }
            }
            iConsultFailView.setOrderName(orderName);

            String orderAddress = "";
            if(orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if(orderVo.getOrder().getCustomerContacts().getAddress() == null) {
                    orderAddress = "";
                } else {
                    orderAddress = orderVo.getOrder().getCustomerContacts().getAddress();
                }
            }
            iConsultFailView.setOrderAddress(orderAddress);

            long orderTime = 0;
            if(orderVo.getOrder() != null) {
                // A null or zero create date is passed on as 0; the text shown for 0 is whatever
                // DateUtil.utc2FormatDate produces.
                if(orderVo.getOrder().getCreateDate() == null || orderVo.getOrder().getCreateDate() == 0) {
                    orderTime = 0;
                } else {
                    orderTime = orderVo.getOrder().getCreateDate();
                }
            }
            iConsultFailView.setOrderTime(DateUtil.utc2FormatDate(orderTime, DateUtil.SDF_YYYYMMDDHHMMSS));
        } else {
            // With no order, every field including the time is set to an empty string rather than
            // to a formatted 0.
            iConsultFailView.setCustomerName("");
            iConsultFailView.setCustomerTel("");
            iConsultFailView.setOrderNum("");
            iConsultFailView.setOrderName("");
            iConsultFailView.setOrderAddress("");
            iConsultFailView.setOrderTime("");
        }
    }
    /**
     * present 后退接口按钮
     */
    public void goBack() {
        context.finish();
    }
    /**
     *present 提交失败原因 + 失败原因的细节
     */
    public void actionClickCommit() {
        if(orderVo == null || orderVo.getOrder() == null) {
            Toast.makeText(context, "订单信息为空", Toast.LENGTH_SHORT).show();
        } else {
            String reason = iConsultFailView.getReason();
            String detail = iConsultFailView.getDetail();
            // Both reason and detail must be non-empty; otherwise a toast asks for all information
            // and nothing is sent.
            if(!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(detail)) {
                // The dialog shown here is dismissed only in receiveConsultCommitResult, after the
                // callback's message reaches the main thread.
                iConsultFailView.showProgressDialog();
                msgService.consultFailCommit(orderVo.getOrder().getId(), reason, detail, consultFailCallback);
            } else {
                Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * present 协商失败的回调接口
     */
    private okhttp3.Callback consultFailCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            //刷新ui
            Message msg = Message.obtain();
            msg.what = 1123;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);

            handler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {
            //刷新ui
            Message msg = Message.obtain();
            msg.what = 1123;
            Bundle data = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // Unlike the review submission, only the status decides success here; the result text
            // is not checked.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
            }else if(serverReturn != null && serverReturn.getResult() != null){
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            }else{
                data.putBoolean("KEY_RESULT", false);
            }

            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    /**
     * present 在主线程处理协商失败提交的结果
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1123:
                    receiveConsultCommitResult(msg);
                    break;
            }
        }
    };
    /**
     * present 回调接口方法 + 判断接收的结果状态
     * @param msg
     */
    private void receiveConsultCommitResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                // The cached artisan for the current account is read, given work status 1 and
                // written back before the broadcast, so the stored record already holds the new
                // status when the broadcast goes out.
                Artisan artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
                artisan.setWorkStatus(1);
                accountModel.updateArtisan(artisan.getId(), artisan);
                context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_WORK_STATUS"));
                context.finish();
            } else if(msg.getData() != null && msg.getData().getString("KEY_MSG") != null) {
                Toast.makeText(context, msg.getData().getString("KEY_MSG"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, including one from the local update, is printed; the finally block
            // still closes the progress dialog.
            e.printStackTrace();
        } finally {
            iConsultFailView.dismissProgressDialog();
        }
    }
}
