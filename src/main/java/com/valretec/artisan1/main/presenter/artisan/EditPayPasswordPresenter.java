/*
 * Backs the pay-password screen by setting the view's title from a string resource and finishing
 * the activity on back.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IEditPayPasswordView;

/**
 * 修改交易密码
 */
public class EditPayPasswordPresenter {
    private IEditPayPasswordView iEditPayPasswordView=null;
    private Activity context=null;

    public EditPayPasswordPresenter(IEditPayPasswordView iEditPayPasswordView,Activity context){
        this.iEditPayPasswordView=iEditPayPasswordView;
        this.context=context;
    }

    public void setTitle(){
        this.iEditPayPasswordView.setTitle(this.context.getString(R.string.title_activity_edit_pay_password));
    }

    /**
     * Finishing is the only navigation here; nothing is passed back to the calling activity.
     */
    public void goBack(){
        this.context.finish();
    }

    public void actionClickSubmit(){}
}
