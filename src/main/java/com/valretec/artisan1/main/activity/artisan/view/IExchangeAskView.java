package com.valretec.artisan1.main.activity.artisan.view;

import java.util.Map;

/**
 * Contract for a question-posting form with title, content and type setters, title, content and
 * category getters, a photo picker, and getPicMap, which keys String values by Integer.
 */
public interface IExchangeAskView {
    void setTitle(String title);

    void setType(String type);

    void setAskTitle(String AskTitle);

    String getAskTitle();

    void setContent(String content);

    String getContent();

    String getCategory();

    /**
     * 选择照片对话框
     */
    void showSelectPicDialog();
    /**
     * 显示进度条
     */
    void showProgressDialog();

    /**
     * 隐藏进度条
     */
    void dismissProgressDialog();

    /**
     * 得到图片Map
     */
    Map<Integer, String> getPicMap();

}
