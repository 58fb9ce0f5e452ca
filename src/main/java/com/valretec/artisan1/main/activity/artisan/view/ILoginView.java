package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Contract for a login form that reads the phone and password as Strings, sets a title, and shows
 * or dismisses a progress dialog.
 */
public interface ILoginView {
    void setTitle(String title);

    /**
     * 获取手机号码
     */
    String getPhone();

    /**
     * 获取密码
     */
    String getPassword();

    /**
     * 显示进度条
     */
    void showProgressDialog();
    /**
     * 关闭进度对话框
     */
    void dismissProgressDialog();
}
