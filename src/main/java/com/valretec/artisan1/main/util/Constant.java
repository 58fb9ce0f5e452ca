/*
 * Server URLs derived from one base value, local folders under an artisan folder on external
 * storage, and the mutable role flag.
 */
package com.valretec.artisan1.main.util;

import android.os.Environment;

/**
 * 常量。服务器地址取自系统属性 artisan.server，默认本机。
 */
public class Constant {
    /**
     * Read once when the class loads. Without the property, requests go to port 8080 on the device
     * itself.
     */
    public static final String BASE_URL = System.getProperty("artisan.server", "http://127.0.0.1:8080");
    public static final String BASE_URL1 = BASE_URL;
    /** 安装包下载目录 */
    public static final String UPDATE_URL = BASE_URL + "/download/";
    /**
     * Each folder path ends with a slash, so file names are appended directly.
     */
    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getPath() + "/artisan/";
    public static final String PATH_IMG = PATH_ROOT + "img/";
    public static final String PATH_IMG_CACHE = PATH_ROOT + "cache/";
    public static final String PATH_RECORD_VOICE = PATH_ROOT + "voice/";
    /** 当前身份：0 师傅，1 业主 */
    public static int ROLE_STATUS = -1;
}
