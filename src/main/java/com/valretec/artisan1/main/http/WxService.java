/*
 * Runs the WeChat OAuth login chain for WXEntryActivity. getAccess_tokenUrl builds the token URL
 * from the authorization code and hands it to HttpUtil with Access_tokenCall. On an HTTP success
 * that callback parses access_token and openid and calls getWxPersonMessage, whose
 * WxPersonMessageCall parses unionid and passes it to wxEntryActivity.wxLogin. I/O failures at
 * either step call wxEntryActivity.wxLoginFail, while non-success HTTP codes are only logged.
 * refreshToken is separate: a blocking call on a shared static OkHttpClient that only logs the
 * reply.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;
import android.util.Log;

import com.valretec.artisan1.main.been.WxRtParameters;
import com.valretec.artisan1.main.http.impl.IWxService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.WxUtil;
import com.valretec.artisan1.wxapi.WXEntryActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 这个类是service，使用一个HttpUtil来完成具体的网络请求逻辑 此类的作用：解析参数，解析返回值
 * 
 */
public class WxService implements IWxService {
    /**
     * These end with '?', so query parameters are appended directly with no separator.
     */
    public static final String GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    public static final String REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
    public static final String CHECK_TOKEN_IS_VALID = "https://api.weixin.qq.com/sns/auth?";
    public static final String GET_WX_PERSON_MESSAGE = "https://api.weixin.qq.com/sns/userinfo?";

    private HttpUtil httpUtil = null;
    Context context = null;
    public WXEntryActivity wxEntryActivity = null;// 微信回跳Activity
    Gson gson = null;// Json转换

    private static final String TAG = "WXSERVICE";// Log的Tag
    /** 超时设置 */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    /**
     * Static, so every WxService instance shares this client; refreshToken is its only user.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    /** 获取微信的Access_token后的回调 */
    Callback Access_tokenCall = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.e(TAG, "获取access_token失败", e);
            // wxEntryActivity is set by the constructor, so failures reach the activity that
            // created this service.
            wxEntryActivity.wxLoginFail();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // 这个标识指服务器返回成功(HTTP CODE == 200)
            if (response.isSuccessful()) {
                String resultStr = response.body().string();
                // 返回内容含有token，只记录长度
                Log.e(TAG, "返回结果：" + resultStr.length());
                // Relies on gson, which the constructor assigns before any request can be started.
                WxRtParameters wxRtParam = gson.fromJson(resultStr,
                        WxRtParameters.class);
                // 用Token获取个人信息
                getWxPersonMessage(wxRtParam.access_token, wxRtParam.openid);
            } else {// 否则可能请求错误
                // On a non-success code the activity gets neither wxLogin nor wxLoginFail, so the
                // login simply stops.
                Log.e(TAG,
                        "server code:" + response.code() + "\n"
                                + response.body().string());
            }
        }
    };

    /** 获取微信个人信息后的回调,userUnionId作为唯一标示 */
    Callback WxPersonMessageCall = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.e(TAG, "获取微信个人信息失败", e);
            wxEntryActivity.wxLoginFail();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // 这个标识指服务器返回成功(HTTP CODE == 200)
            if (response.isSuccessful()) {
                String resultStr = response.body().string();
                Log.e(TAG, "返回结果：" + resultStr);
                WxRtParameters wxRtParam = gson.fromJson(resultStr,
                        WxRtParameters.class);
                // unionid is the identifier handed to the activity to finish login.
                wxEntryActivity.wxLogin(wxRtParam.unionid);

            } else {// 否则可能请求错误
                Log.e(TAG,
                        "server code:" + response.code() + "\n"
                                + response.body().string());
            }
        }
    };

    /**
     * Every method depends on the activity given here, since both callbacks report through it.
     */
    public WxService(WXEntryActivity wxEntryActivity) {
        this.wxEntryActivity = wxEntryActivity;
        this.gson = new Gson();
        this.httpUtil = new HttpUtil();
    }

    /** 获取AccessToken的**url** */
    @Override
    public String getAccess_tokenUrl(String code) {
        // 加入code 生成url
        String url = GET_ACCESS_TOKEN
                + "appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        // 获取成功后回调
        httpUtil.getAccess_tokenUrl(url, Access_tokenCall);
        // The URL is returned right after the request is handed to httpUtil; the token arrives
        // only through Access_tokenCall.
        return url;
    }

    /**
     * 刷新token
     */
    @Override
    public void refreshToken(String appid, String refreshToken)
            throws IOException {
        String refreshTokenUrl = REFRESH_TOKEN + "appid=" + appid
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
        Request request = new Request.Builder().url(refreshTokenUrl).build();
        // execute() blocks the calling thread until the reply arrives; on Android it throws
        // NetworkOnMainThreadException if called on the main thread.
        Response response = mOkHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String resultStr = response.body().string();
            // The reply is only logged; no new token is kept anywhere.
            Log.d(TAG, "返回结果：" + resultStr);
        } else {// 否则可能请求错误
            Log.d(TAG,
                    "server code:" + response.code() + "\n"
                            + response.body().string());
        }
    }

    /**
     * 检测token是否有效
     */
    @Override
    public void checkTokenIsValid(String access_token, String openid) {
    }

    /** 获取微信个人信息 */
    @Override
    public void getWxPersonMessage(String access_token, String openid)
            throws IOException {
        // 拼凑出个人消息的Url
        String GetWxPersonMessageUrl = WxUtil.getWxPersonMessageUrl(
                access_token, openid);
        // 取个人信息
        httpUtil.getWxPersonMessage(GetWxPersonMessageUrl,
                WxPersonMessageCall);
    }


    public void loginCustomer(String openId) {
    }

}
