/*
 * Shares text from the held activity. It either opens the SMS composer or builds a text message
 * request for a WeChat chat and sends it through the API object held by the application class.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.valretec.artisan1.main.application.ArtisanApplication;

/**
 * 分享：短信，或经已注册的微信接口（ArtisanApplication.api）分享给微信好友。
 */
public class ShareUtil {
    private Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开短信编辑界面，内容为 text
     */
    public void msgShare(String text) {
        // An empty smsto: Uri opens the composer with no recipient; the body goes in the sms_body
        // extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    /**
     * 把 text 作为文字消息分享给微信好友
     */
    public void shareWeixin1(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        ArtisanApplication.api.sendReq(req);
    }
}
