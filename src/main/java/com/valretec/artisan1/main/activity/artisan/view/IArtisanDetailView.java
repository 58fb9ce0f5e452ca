/*
 * Contract for an artisan detail screen, filled mostly through setters, with some values read back
 * through getters and a progress dialog toggle.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import java.util.List;

/**
 * 匠人详情界面
 */

public interface IArtisanDetailView {
    void setTitle(String title);

    String getName();

    ImageView getPortrait();

    void setName(String name);

    void setCategory(String category);

    void setAge(String age);

    void setPrice(String price);

    String getPrice();

    String getCategory();

    String geXJAddress();

    void setXJAddress(String XJAddress);

    String getJGAddress();

    void setJGAddress(String JGAddress);

    /**
     * Work years, service times and certification are set as ints but read back as Strings, so
     * callers get text rather than the number they passed in.
     */
    void setWorkYears(int workYears);

    String getWorkYears();

    void setServiceTimes(int serviceTimes);

    String getServiceTimes();

    void setGood(String good);

    void setBad(String bad);

    void setRatingBar(int score);

    String getIntroduction();

    void setIntroduction(String introduction);

    void setCertification(int certification);

    String getCertification();

    void setArtisanCode(String artisanCode);

    String getArtisanCode();

    void setPeriod(String period);

    void showProgressDialog();

    void dismissProgressDialog();

    void setSex(String sex);

    /**
     * Takes a raw List, so the element type is whatever the implementation expects.
     */
    void setItemList(List itemList);
}
