/*
 * Fills a finished-and-paid order screen: order and customer text fields, a price, and two raw
 * Lists of trade and finish pictures.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

public interface IOrderFinishPayView{
    void setTitle(String title);
    void setOrderNo(String orderNo);
    /**
     * The price is a double, unlike the other single order fields, which are Strings.
     */
    void setOrderPrice(double orderPrice);
    void setOrderTime(String orderTime);
    void setOrderProject(String orderProject);
    void setOrderAddress(String orderAddress);
    void setOrderFinishTime(String orderFinishTime);
    void setCustomerName(String customerName);
    void setCustomerTel(String customerTel);
    void setTradePics(List picList);
    void setFinishPics(List picList);
}
