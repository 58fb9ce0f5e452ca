/*
 * Fills a single message page: setMsgData turns a null title or content into an empty string and
 * passes both to the IMsgView, and goBack finishes the Activity that the presenter holds.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.main.activity.artisan.view.IMsgView;

/**
 * @描述 和消息页面相关的方法
 */
public class MsgPresenter {
    private IMsgView iMsgView = null;
    private Activity context = null;
    public MsgPresenter(IMsgView iMsgView,Activity context){
        this.iMsgView  = iMsgView;
        this.context = context;
    }

    /**
     * [方法描述] 设置消息中的内容
     * @param title 标题
     * @param content 内容
     */
    public void setMsgData(String title,String content){
        //防止空指针
        if(title == null){
            title = "";
        }
        if(content == null){
            content = "";
        }
        iMsgView.setTitle(title);
        iMsgView.setContent(content);
    }

    /**
     * [方法描述] 返回上一级页面
     */
    public void goBack(){
        context.finish();
    }

}
