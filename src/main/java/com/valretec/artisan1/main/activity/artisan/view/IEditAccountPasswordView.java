/*
 * Contract for a password-change form with readable and writable phone, code, old, new and confirm
 * fields, plus the send-code Button.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.Button;

/**
 * 账户编辑Activity接口
 */

public interface IEditAccountPasswordView {
    void setTitle(String title);
    void setPhone(String phone);
    void setCode(String code);
    String getConfirmPassword();

    Button getBtnSendCodeCustomer();
    void setConfirmPassword(String payPassword);


    String getOldPassword();
    void setOldPassword(String oldPayPassword);

    void setNewPassword(String newPassword);

    String getPhone();

    String getNewPassword();

    String getCode();
    /**
     * Pairs with hideProgressDialog, not the dismissProgressDialog name the other views use.
     */
    void showProgressDialog();

    /**
     * 关闭进度对话框
     */
    void hideProgressDialog();
}
