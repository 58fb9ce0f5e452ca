/*
 * Contract for a launch-project screen. Setters fill the name, time, count text, address, project
 * name and description. Getters hand out the start and end Buttons, an icon, two layouts and four
 * welfare layouts for the caller to wire. addArtisan adds one FightTeamVo, and removeView takes no
 * argument.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;

/**
 * 发布工程界面
 */

public interface ILaunchProjectView {


    /**
     * 视图类设置名称
     */
    void setName(String name);

    /**
     * 视图类设置时间
     */
    void setTime(String time);

    void setNumtime(String str);
    /**
     * 视图类设置地址
     */
    void setAddress(String address);

    /**
     * 视图类获得开始按钮
     */
    Button getBtnStart();

    ImageView getImgIcon();

    LinearLayout getLinearLayout1();

    LinearLayout getLinearLayout2();
    ArtisanProject getArtisanProject();
    /**
     * These four welfare getters return LinearLayouts despite their txt_ names.
     */
    LinearLayout getTxt_walfare1();
    LinearLayout getTxt_walfare2();
    LinearLayout getTxt_walfare3();
    LinearLayout getTxt_walfare4();
    void setTxtPname(String txt);
    void addArtisan(FightTeamVo fightTeamVo);
    /**
     * 视图类获得结束按钮
     */
    Button getBtnEnd();
    void showToast(String msg);
    void removeView();
    void setFightDescribe(String string);
}
