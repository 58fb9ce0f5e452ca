/*
 * Drives the consultation-success screen: it shows order details, opens trade images, and submits
 * an estimated time and price for the order. actionClickCommit checks the stored order and the two
 * inputs, shows a progress dialog and calls the message service with consultSuccessCallback. That
 * callback runs on an OkHttp thread and only packs a result into a Message with what 1124, which
 * the main-looper handler routes to receiveConsultCommitResult. That method updates the stored
 * artisan record and broadcasts on success, shows a toast on either outcome, closes the screen,
 * and dismisses the dialog in its finally block.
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
import com.valretec.artisan1.main.activity.artisan.view.IConsultSuccessView;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ConsultSuccessPresenter {
    private String TAG = "ConsultSuccessPresenter";
    private IConsultSuccessView iConsultSuccessView = null;
    private Activity context = null;
    private OrderVo orderVo = null;

    private MessageService msgService = null;
    private AccountModel accountModel = null;

    public ConsultSuccessPresenter(IConsultSuccessView iConsultSuccessView, Activity context){
        this.iConsultSuccessView = iConsultSuccessView;
        this.context = context;
        this.msgService = new MessageService();

        accountModel = new AccountModel();
    }

    /**
     * 设置标题
     */
    public void setTitle(){
        iConsultSuccessView.setTitle(context.getString(R.string.title_activity_consult_success));
    }

    /**
     * 设置订单信息
     * @param orderVo
     */
    public void setOrderData(OrderVo orderVo){
        // The commit reads this field, so it must be set first; a null here makes the commit stop
        // with the empty-order toast.
        this.orderVo = orderVo;

        if(orderVo != null){
            iConsultSuccessView.setCustomerName(orderVo.getCustomerName() == null ? "" : orderVo.getCustomerName());
            String phone = "";
            if(orderVo.getOrder() != null){
                if(orderVo.getOrder().getCustomerContacts() != null){
                    phone = orderVo.getOrder().getCustomerContacts().getPhone() == null ? "" :
                            orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            iConsultSuccessView.setCustomerTel(phone);

            String orderSNo = "";
            if(orderVo.getOrder() != null){
                orderSNo = orderVo.getOrder().getOrderSNo() == null ? "" : orderVo.getOrder().getOrderSNo();
            }
            iConsultSuccessView.setOrderNum(orderSNo);

            // The image list is set only when present and is never cleared, unlike the text
            // fields, which reset to "".
            if(orderVo.getOrderTradeImage() != null){
                iConsultSuccessView.setItemList(orderVo.getOrderTradeImage());
            }
        }else{
            iConsultSuccessView.setCustomerName("");
            iConsultSuccessView.setCustomerTel("");
            iConsultSuccessView.setOrderNum("");
        }
    }

    /**
     * 设置开工时间
     */
    public void setStartTime(){
        // The start time is the device's current time at the moment of the call, formatted with
        // the shared SDF_YYYYMMDDHHMMSS formatter.
        Calendar calendar=Calendar.getInstance();
        iConsultSuccessView.setStartTime(DateUtil.SDF_YYYYMMDDHHMMSS.format(calendar.getTime()));
    }

    public void goBack(){
        context.finish();
    }

    /**
     * 跳转到图片页面
     * @param fileId
     */
    public void showTradePic(String fileId){
        Intent in = new Intent(context, PicActivity.class);
        // The file id is appended as is to URL_GET_TRADE_IMG, and the full URL is passed under
        // "KEY_PATH".
        in.putExtra("KEY_PATH", MessageService.URL_GET_TRADE_IMG + fileId);
        context.startActivity(in);
    }

    /**
     * 点击提交按钮事件、网络操作
     */
    public void actionClickCommit(){
        // The commit needs the order id, so a missing order or order part ends here before any
        // network call.
        if(orderVo == null || orderVo.getOrder() == null){
            Toast.makeText(context, "订单数据为空", Toast.LENGTH_LONG).show();
            return;
        }
        String predictTime = iConsultSuccessView.getPredictTime();
        String price = iConsultSuccessView.getPrice();
        // isEmpty is true only for null or "", so a price of "  " passes this check and is then
        // refused by the parse below.
        if(TextUtils.isEmpty(predictTime) || TextUtils.isEmpty(price)){
            Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
            return;
        }

        // A price that does not parse (e.g. a lone ".") is refused before the dialog is shown.
        double priceValue;
        try {
            priceValue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "价格格式不正确", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog opens only after all checks pass, so no early return leaves it showing; it is
        // dismissed in the finally of receiveConsultCommitResult.
        iConsultSuccessView.showProgressDialog();
        msgService.consultSuccessCommit(orderVo.getOrder().getId(), predictTime, priceValue,
                consultSuccessCallback);
    }

    /**
     * 网络操作回调函数
     */
    private Callback consultSuccessCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            // 1124 must match the case in the handler, or the result is dropped and the dialog
            // never closes.
            msg.what = 1124;
            Bundle data = new Bundle();
            // A network failure carries no KEY_MSG, so the generic "提交失败" toast is shown.
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1124;

            Bundle data = new Bundle();
            // The body is read here on the network thread and reduced to a boolean plus an
            // optional server message: a success status gives true, another answer with result
            // text gives false with that text, and an unparseable body gives plain false.
            ServerReturn ret = HttpUtil.parseServerReturn(response.body().string());
            if(ret != null && HttpUtil.isStatusSuccess(ret.getStatus()))
                data.putBoolean("KEY_RESULT", true);
            else if(ret != null && ret.getResult() != null){
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", ret.getResult());
            }else
                data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 咨询成功回执提交结果
     * @param msg
     */
    private void receiveConsultCommitResult(Message msg){
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                // On success the stored artisan for the current account gets work status 3 and is
                // saved before the broadcast, so listeners read the new value.
                Artisan artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
                artisan.setWorkStatus(3);
                accountModel.updateArtisan(artisan.getId(), artisan);
                // Receivers registered for "artisan.ACTION_UPDATE_WORK_STATUS" are told to refresh
                // the work status.
                Intent inUpdate = new Intent("artisan.ACTION_UPDATE_WORK_STATUS");
                context.sendBroadcast(inUpdate);
                Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                context.finish();
            } else {
                if (msg.getData() != null && msg.getData().getString("KEY_MSG") != null)
                    Toast.makeText(context, msg.getData().getString("KEY_MSG"), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
                // The screen closes on failure too, so a retry means opening it again.
                context.finish();
            }
        }catch(Exception e){
            // An exception anywhere above is printed and skips both the toast and finish, but the
            // finally block still closes the dialog.
            e.printStackTrace();
        }finally {
            iConsultSuccessView.dismissProgressDialog();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though messages are
     * sent from OkHttp threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1124:
                    receiveConsultCommitResult(msg);
                    break;
            }
        }
    };
}
