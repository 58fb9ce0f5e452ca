/*
 * Backs the screen where an artisan finishes an order. It sets order and customer fields and reads
 * and writes the completion time. It exposes a picture map filled through a picture-select dialog,
 * and toggles the pay buttons and finish-picture area.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.Map;

public interface IOrderFinishWorkView{
    void setTitle(String title);
    void setOrderName(String orderName);
    void setOrderNum(String orderNum);
    void setOrderAddress(String orderAddress);
    void setOrderTime(String orderTime);
    void setCustomerName(String customerName);
    void setCustomerTel(String customerTel);

    String getOrderCompleteTime();
    void setOrderCompleteTime(String time);

    Map<Integer,String> getPicMap();
    void showUploadPicsFinishDialog();
    void showSelectPicDialog();

    void showBtnPayOnline();
    void hideBtnPayOnline();
    void showBtnPayCash();
    void hideBtnPayCash();

    void showViewFinishPics();
    void hideViewFinishPics();

    void showProgressDialog();
    void dismissProgressDialog();

    /**
     * Takes no arguments, so any cash amount it needs must come from the implementer's own state.
     */
    void showIsPayByCash();
}
