/*
 * Fills an order detail screen with order and customer text fields, and shows and hides its
 * progress dialog.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IOrderDetailView {
    void setTitle(String title);
    void setOrderName(String orderName);
    void setOrderNum(String orderNum);
    void setOrderAddress(String orderAddress);
    void setOrderTime(String orderTime);
    void setCustomerName(String customerName);
    void setCustomerTel(String customerTel);
    void showProgressDialog();
    void dismissProgressDialog();
}
