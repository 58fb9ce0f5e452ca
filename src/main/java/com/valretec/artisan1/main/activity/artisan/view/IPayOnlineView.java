/*
 * Fills an online payment screen with order number, name, amount as a double and status.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IPayOnlineView {
    void setTitle(String title);
    void setOrderNum(String orderNum);
    void setOrderName(String orderName);
    void setPayValue(double payValue);
    void setOrderStatus(String orderStatus);
    void showProgressDialog();
    void dismissProgressDialog();
}
