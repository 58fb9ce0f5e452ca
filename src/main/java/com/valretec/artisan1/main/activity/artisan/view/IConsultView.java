package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

/**
 * 撞单界面
 */

public interface IConsultView {
    /**
     * Apart from getImgBG, every method only writes to the view.
     */
    void setTitle(String title);

    /**
     * 设置订单编号
     * @param orderNum
     */
    void setOrderNum(String orderNum);

    /**
     * 设置客户姓名
     * @param customerName
     */
    void setCustomerName(String customerName);

    /**
     * 设置客户电话
     * @param customerTel
     */
    void setCustomerTel(String customerTel);

    /**
     * 设置订单地址
     * @param orderAddress
     */
    void setOrderAddress(String orderAddress);

    /**
     * 设置订单时间
     * @param orderTime
     */
    void setOrderTime(String orderTime);

    /**
     * 订单名称
     * @param orderName
     */
    void setOrderName(String orderName);
    /**
     * Returns the ImageView itself rather than a value, so callers can change it directly.
     */
    ImageView getImgBG();
}
