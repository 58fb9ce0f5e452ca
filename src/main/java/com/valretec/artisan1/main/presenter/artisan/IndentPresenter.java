/*
 * Creates an IindentService from the Context passed to the constructor and keeps both in fields
 * for later use.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Context;

import com.valretec.artisan1.main.http.IindentService;

/**
 * 我的订单pager
 */
public class IndentPresenter {

    private IindentService mIindentService;

    private Context context;

    public IndentPresenter(Context context){
        mIindentService=new IindentService(context);
        this.context=context;
    }

    public void querySubmit(){

    }
}
