/*
 * Gives payment code the host activity, a progress dialog it can read and replace, a long
 * timestamp, and genPayReq, which takes the request as a String-to-String map.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;

/**
 *
 * 微信支付接口
 */
public interface IAWxPayContactView {

    Activity getMActivity();

    /**
     * 得到进度条
     * @return
     */
    ProgressDialog getDialogProgress();

    /**
     * 符到进度条
     */
    void setDialogProgress(ProgressDialog progressDialog);

    /**
     * 得到时间戳
     * @return
     */
    public long genTimeStamp();

    /**
     * 召起微信支付
     * @param params
     */
    void genPayReq(Map<String,String> params);

}
