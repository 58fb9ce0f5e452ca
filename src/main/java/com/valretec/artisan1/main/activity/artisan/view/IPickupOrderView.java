/*
 * Fills an order pickup screen with order text fields, a raw item List and voice status. It
 * controls the progress dialog and hands out a background ImageView.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import java.util.List;

public interface IPickupOrderView {
    void setTitle(String title);
    void setItemList(List itemList);
    void setOrderName(String orderName);
    void setOrderNum(String orderNum);
    void setOrderAddress(String address);
    void setOrderTextDescribe(String textDescribe);
    void setVoiceStatus(String voiceStatus);
    void setOrderTime(String orderTime);
    void showProgressDialog();
    void dismissProgressDialog();
    ImageView getImgBG();
}
