/*
 * Contract for an order success screen. Setters fill the order number, customer, start time and a
 * raw item List. getPrice and getPredictTime return Strings, so any number parsing falls to the
 * caller.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

/**
 * 成功界面
 */

public interface IConsultSuccessView {

    void setTitle(String title);

    /**
     * 设置订单编号
     */
    void setOrderNum(String orderNum);

    /**
     * 设置客户姓名
     */
    void setCustomerName(String customerName);

    /**
     * 设置客户电话
     */
    void setCustomerTel(String customerTel);

    /**
     * 获取客服价格
     */
    String getPrice();

    /**
     * 设置客户价格
     */
    void setPrice(String price);

    /**
     * 获取预计时间
     */
    String getPredictTime();

    /**
     * 设置开始时间
     */
    void setStartTime(String startTime);

    /**
     * 设置客户
     */
    void setItemList(List itemList);

    /**
     * 显示进度条
     */
    void showProgressDialog();

    /**
     * 隐藏进度条
     */
    void dismissProgressDialog();
}
