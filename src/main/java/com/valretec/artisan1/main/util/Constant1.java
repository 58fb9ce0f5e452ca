package com.valretec.artisan1.main.util;

/**
 * 商城接口的服务器地址，与 Constant 同取系统属性 artisan.server。
 */
public class Constant1 {
    public static final String BASE_URL = Constant.BASE_URL;
}
