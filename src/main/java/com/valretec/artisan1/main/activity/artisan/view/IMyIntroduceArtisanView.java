/*
 * Runs a screen of introduced artisans. It takes a list with set and add methods and top data,
 * hands out a portrait ImageView, and offers navigation to an artisan by code or to a team by
 * number.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import java.util.List;

public interface IMyIntroduceArtisanView {
    void showProgressDialog1();
    void setTitle(String title);
    void setItemList(List itemList);
    void addItemList(List itemList);

    /**
     * isAuth and category arrive as ints, while artisanCode and realName are Strings.
     */
    void setTopData(String artisanCode,int isAuth,String realName,int category);
    ImageView getPortraitRoundimg();

    void goToArtisanDetail(String artisanCode);
    void setLuckNum(int num);
    void gotoTeam(int num);
    void dismissProgressDialog();

}
