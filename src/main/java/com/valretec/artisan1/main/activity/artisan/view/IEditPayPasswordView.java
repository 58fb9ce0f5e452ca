/*
 * Getter and setter pairs for phone, code, pay password and its confirmation, plus a title; it
 * declares no progress dialog.
 */
package com.valretec.artisan1.main.activity.artisan.view;

/**
 * 账户编辑Activity接口
 */

public interface IEditPayPasswordView {
    void setTitle(String title);
    void setPhone(String phone);
    void setCode(String code);
    String getConfirmPayPassword();
    void setConfirmPayPassword(String payPassword);
    String getPayPassword();
    void setPayPassword(String oldPayPassword);
    String getPhone();
    String getCode();
}
