/*
 * Backs a project detail screen. Its text setters and an int star rating fill the fields. It also
 * hands out an icon and eight LinearLayout containers so callers can add content to them directly.
 * addView adds a team from a FightTeamVo.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;

import java.util.ArrayList;

public interface IProjectDetailsView {
    ImageView getIcon();
    LinearLayout getLayoutJiesong();
    LinearLayout getLayoutInsurance();
    LinearLayout getLayoutWrap();
    LinearLayout getLayoutEat();
    LinearLayout getLayoutView();
    LinearLayout getLinearLayout1();
    LinearLayout getLinearLayout2();
    /**
     * Shown with showProgressDialog1 but hidden with dismissProgressDialog; implementers must
     * provide both names.
     */
    void showProgressDialog1();
    void dismissProgressDialog();
    void setProjectName( String projectName);
    void setStar(int star);
    void setNumtime(String numTime);
    void setArtisanName( String artisanName);
    void setAddress(String address);
    void setCycle(String cycle);
    void setWelfare(String welfare);
    void setDetails(String details);
    void setAdapterList( ArrayList<ArtisanProject> adapterList);
    /**
     * Takes no arguments, so the data it shows must already be held by the implementer.
     */
    void setViewData();
    void addView(FightTeamVo teamVo);
    void showSuccessWindow();
}
