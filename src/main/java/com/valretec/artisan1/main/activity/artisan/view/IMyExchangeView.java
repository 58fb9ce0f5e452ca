/*
 * Serves a screen with ask and answer lists, each with a set and an add method taking raw Lists,
 * plus a title and a background ImageView.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import java.util.List;

public interface IMyExchangeView {
    void setTitle(String title);
    ImageView getImageBg();
    void setAskItemList(List itemList);
    void addAskItemList(List itemList);
    void setAnswerItemList(List itemList);
    void addAnswerItemList(List itemList);
}
