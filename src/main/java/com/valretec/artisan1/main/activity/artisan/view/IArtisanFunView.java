/*
 * Contract for a sign-in and lucky-draw screen: setters fill the lucky number, artisan and money,
 * a show and hide pair toggles that block, and ImageView getters hand views to the caller.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

public interface IArtisanFunView {
    void setTitle(String title);

    void setLuckyNum(String luckyNum);

    void setLuckyArtisan(String luckyArtisan);

    void setLuckyMoney(double luckyMoney);

    void showLuckyArtisanData();

    void hideLuckyArtisanData();

    void setSignBtnTxt(String txt);

    void setSignStatus(String txt);

    String getSignBtnTxt();

    ImageView getImg();

    ImageView getImageBG();

    void setSignBtnVisibility(Boolean visibility);

    ImageView getSignStatusImg();

    void showProgressDialog();

    void dismissProgressDialog();

}
