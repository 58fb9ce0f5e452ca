/*
 * Backs an order completion screen. It sets order and customer text fields and reads back the
 * completion time. It exposes a picture map and has show/hide pairs for the finish-picture area
 * and the online and cash pay buttons.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.Map;

public interface IOrderCompleteView {
    void setTitle(String title);
    void setOrderName(String orderName);
    void setOrderNum(String orderNum);
    void setOrderAddress(String orderAddress);
    void setOrderCompleteTime(String time);
    void setOrderTime(String orderTime);
    void setCustomerName(String customerName);
    void setCustomerTel(String customerTel);
    void showProgressDialog();
    void dismissProgressDialog();
    void showViewFinishPics();
    void hideViewFinishPics();
    /**
     * The map is keyed by Integer with String values; callers read it directly from the view.
     */
    Map<Integer,String> getPicMap();
    void showBtnPayOnline();
    void hideBtnPayOnline();
    void showBtnPayCash();
    void hideBtnPayCash();
    /**
     * Read back as a String, matching the String written by setOrderCompleteTime.
     */
    String getOrderCompleteTime();
}
