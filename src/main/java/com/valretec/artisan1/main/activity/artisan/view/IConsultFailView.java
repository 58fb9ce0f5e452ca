/*
 * Contract for a failed or conflicting order screen. Setters fill the order number, customer name
 * and phone, address, time, name, reason and detail. getReason and getDetail read the reason and
 * detail back as Strings. Progress dialog calls bracket the work.
 */
package com.valretec.artisan1.main.activity.artisan.view;

/**
 * 撞单界面
 */

public interface IConsultFailView {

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
     * 设置订单地址
     */
    void setOrderAddress(String orderAddress);

    /**
     * 设置订单时间
     */
    void setOrderTime(String orderTime);

    /**
     * 设置订单取消原因
     */
    void setReason(String reason);

    /**
     * 订单名称
     */
    void setOrderName(String orderName);

    /**
     * 取消详细原因
     */
    void setDetail(String detail);

    /**
     * 获取取消原因
     */
    String getReason();

    /**
     * 获取取消详情
     */
    String getDetail();

    /**
     * 显示进度条
     */
    void showProgressDialog();

    /**
     * 隐藏进度条
     */
    void dismissProgressDialog();
}
