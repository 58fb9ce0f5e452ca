package com.valretec.artisan1.main.activity.artisan.view;

/**
 * 功能: MVP Activity 接口
 */

public interface IActivity {

    /**
     * 设置布局，及进行事件的绑定
     */
    void initView();
    /**
     * 初始化事件
     */
    void initData() throws Exception;

}
