/*
 * Gets a prepay order as an AsyncTask. It shows a progress dialog on the UI thread, then posts the
 * order body, fee and client IP to the backend in the background and parses the returned result
 * text as a flat string map. Back on the UI thread it closes the dialog. A map holding prepay_id
 * goes to the view's genPayReq; otherwise the backend's message or a default text is toasted. The
 * view supplies the activity and stores the dialog so that onPreExecute and onPostExecute share
 * it.
 */
package com.valretec.artisan1.main.util.wxPay;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.view.IAWxPayContactView;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.WxPayVo;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付：向后台统一下单获取预支付订单(prepay_id)，成功后交给页面的 genPayReq 调起微信支付。
 * 后台返回的 result 为统一下单结果的 JSON 对象，其中含 prepay_id。
 */
public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

    private static final String TAG = "GetPrepayIdTask";
    /** 后台统一下单 */
    private static final String WX_PAY_NUMBER = "/front/weiXinPay/wxPay.do";

    private IAWxPayContactView iaWxPayContactView;
    private WxPayVo wxPayVo;
    /** 失败时后台返回的信息 */
    private String message = null;

    public GetPrepayIdTask(IAWxPayContactView iaWxPayContactView, WxPayVo wxPayVo) {
        this.iaWxPayContactView = iaWxPayContactView;
        this.wxPayVo = wxPayVo;
    }

    @Override
    protected void onPreExecute() {
        iaWxPayContactView.setDialogProgress(DialogUtil.showProgressDialog(
                iaWxPayContactView.getMActivity(), "正在获取预支付订单..."));
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("body", String.valueOf(wxPayVo.getBody()));
        paramsMap.put("total_fee", String.valueOf(wxPayVo.getTotal_fee()));
        paramsMap.put("spbill_create_ip", String.valueOf(wxPayVo.getSpbill_create_ip()));
        ServerReturn serverReturn = new HttpUtil().postData(new StringBuffer()
                .append(Constant.BASE_URL).append(WX_PAY_NUMBER).toString(), paramsMap);
        if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
                && serverReturn.getResult() != null) {
            try {
                // Gson throws when the result is not a JSON object it can read as string pairs.
                // That is logged and null returned, which onPostExecute treats as failure.
                return new Gson().fromJson(serverReturn.getResult(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            } catch (Exception e) {
                Log.e(TAG, "统一下单结果解析失败:" + serverReturn.getResult());
            }
        } else if (serverReturn != null) {
            // A failed status keeps the backend's result text for the toast; a null response
            // leaves message null, so the default text is shown.
            message = serverReturn.getResult();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        DialogUtil.dismissDialog(iaWxPayContactView.getDialogProgress());
        // A parsed map without prepay_id counts as failure as well.
        if (result != null && result.get("prepay_id") != null) {
            Log.d(TAG, "prepay_id:" + result.get("prepay_id"));
            iaWxPayContactView.genPayReq(result);
        } else {
            Toast.makeText(iaWxPayContactView.getMActivity(),
                    message != null ? message : "获取预支付订单失败", Toast.LENGTH_LONG).show();
        }
    }
}
