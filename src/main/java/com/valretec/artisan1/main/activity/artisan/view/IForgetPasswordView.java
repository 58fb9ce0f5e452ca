package com.valretec.artisan1.main.activity.artisan.view;

/**
 *
 * 忘记密码接口
 */

public interface IForgetPasswordView {
}
