/*
 * Receives the result of a WeChat payment and passes it on. onCreate, or onNewIntent when the
 * activity is reused, hands the intent to the SDK, which calls onResp. onResp maps the error code
 * to one of three app-only broadcasts and then closes the screen.
 */
package com.valretec.artisan1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调页面：把支付结果以广播 WX_PAY_SUCCESS / WX_PAY_FAIL / WX_PAY_CANCEL 发给等待的页面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent, and onNewIntent relies on it having been
        // set here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "微信支付结果:" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 支付成功
                sendPayBroadcast("WX_PAY_SUCCESS");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                sendPayBroadcast("WX_PAY_CANCEL");
                break;
            // Every code other than success and user cancel counts as a failure.
            default:// 支付失败
                sendPayBroadcast("WX_PAY_FAIL");
                break;
        }
        // The activity closes after a single result, whatever the code.
        finish();
    }

    /**
     * 发送支付结果广播，只发给本应用
     */
    private void sendPayBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
