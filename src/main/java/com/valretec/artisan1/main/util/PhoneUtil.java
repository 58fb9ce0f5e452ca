/*
 * Masks phone digits for display; input without eight consecutive digits is returned unchanged.
 */
package com.valretec.artisan1.main.util;

/**
 * 手机号显示
 */
public class PhoneUtil {

    /**
     * 隐藏手机号中间四位，例如 13812345678 显示为 138****5678
     */
    public static String phone2Start(String phone) {
        return phone.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2");
    }
}
