/*
 * Holds the forgot-password screen's activity and view, together with an AccountService built from
 * that activity; the class declares only its constructor.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.main.activity.artisan.view.IForgetPasswordView;
import com.valretec.artisan1.main.http.AccountService;

/**
 * 忘记密码
 */
public class ForgetPasswordPresenter {

    private AccountService accountService;
    private IForgetPasswordView iForgetPasswordView;
    private Activity activity;

    public ForgetPasswordPresenter(Activity activity, IForgetPasswordView iForgetPasswordView) {
        this.activity = activity;
        this.iForgetPasswordView = iForgetPasswordView;
        // Unlike ExchangeService, AccountService is built with the activity.
        this.accountService = new AccountService(activity);
    }
}
