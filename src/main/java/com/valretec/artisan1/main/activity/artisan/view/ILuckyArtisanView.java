/*
 * Defines the screen behind an artisan profile. It shows and hides a progress dialog, hands out
 * two ImageViews for callers to load images into, and reads and writes the profile fields. Counts
 * and certification are written as ints but read back as Strings, so callers reading them must
 * parse.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

public interface ILuckyArtisanView {
    void showProgressDialog();
    void dismissProgressDialog();
    ImageView getPortrait();
    ImageView getImgBG();
    String getWorkYears();
    String getServiceTimes();
    String getName();
    void setName( String name);
    String getCertification();
    void setCertification(int certification);
    String getCategory();
    void setCategory(String category);
    void setHonesty(int honesty);
    void setLuckyWords(String luckyWords);
    void setLuckyMoney(double luckyMoney);
    void setLuckyArtisan(String luckyArtisan);

    void setWorkYears(int workYears);
    void setServiceTimes(int serviceTimes);

    void setTitle(String title);

    String getArtisanCode();
    void setArtisanCode(String artisanCode);
}
