/*
 * Holds the fields of a WeChat response in public snake_case fields with no accessors; errcode and
 * errmsg sit beside the token and profile fields, and sex is the only primitive.
 */
package com.valretec.artisan1.main.been;

/**
 * 微信返回参数
 */

public class WxRtParameters {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public String errcode;
    public String errmsg;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String[]privilege;
    public String headimgurl;

}
