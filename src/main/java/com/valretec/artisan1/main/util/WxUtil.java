/*
 * Static helpers for WeChat payment and login: a random nonce, MD5 signatures over parameter text,
 * the first non-loopback IPv4 address and a user-info URL. genAppSign and getSign share the md5
 * helper, which returns lowercase hex; both then uppercase it. genAppSign uses the key read from a
 * system property when the class loads, while getSign takes its key as an argument.
 */
package com.valretec.artisan1.main.util;

import android.util.Log;

import com.valretec.artisan1.main.http.WxService;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

/**
 * 微信登录与支付用的工具：随机串、签名、本机 IP、用户信息地址。
 * 商户 API 密钥不在代码里，从系统属性 wx.api.key 读取（默认空）。
 */
public class WxUtil {
    private static final String TAG = "WxUtil";
    /**
     * Read once at class initialization, so setting the property later has no effect here.
     */
    private static final String API_KEY = System.getProperty("wx.api.key", "");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 32 位随机字符串（nonce_str）
     */
    public static String CreateRandString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each of the 32 characters is drawn from the 62 letters and digits.
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 支付请求的签名：参数按 key=value&... 拼接，末尾加 key=商户密钥，MD5 后转大写
     */
    public static String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            // Pairs are joined in list order, each followed by an ampersand, so the key comes
            // right after the last one: a=1, b=2 signs "a=1&b=2&key=" plus the key.
            sb.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        sb.append("key=").append(API_KEY);
        String sign = md5(sb.toString()).toUpperCase();
        Log.d(TAG, "genAppSign: " + sign);
        return sign;
    }

    /**
     * content 加上 &key=key 的 MD5 签名（大写）
     */
    public static String getSign(String content, String key) {
        return md5(content + "&key=" + key).toUpperCase();
    }

    /**
     * 本机的 IPv4 地址（非回环），取不到时为空串
     */
    public static String getLocalHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> inet = en.nextElement().getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Returns the first match in enumeration order, skipping loopback and IPv6
                    // addresses.
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "获取本地ip地址失败", e);
        }
        return "";
    }

    /**
     * 取微信用户信息的地址
     */
    public static String getWxPersonMessageUrl(String access_token, String openid) {
        return WxService.GET_WX_PERSON_MESSAGE + "access_token=" + access_token + "&openid=" + openid;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns byte -1 into 255, printed "ff", and %02x pads small
                // values, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
