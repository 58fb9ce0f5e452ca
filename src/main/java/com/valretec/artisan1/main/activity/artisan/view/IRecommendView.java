/*
 * Fills a recommended artisan card with text fields and hands out an icon ImageView.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

public interface IRecommendView {
    void showProgressDialog1();
    void dismissProgressDialog();
    /**
     * Takes a boxed Boolean, so a null can be passed; handling it is up to the implementer.
     */
    void showView(Boolean show);
    void setTxtName( String txtName);
    void setTxtGender( String txtGender);
    void setTxtWorkType( String txtWorkType);
    void setTxtWorkNum( String txtWorkNum);
    void settxtRecommend1(String txtRecommend1);
    ImageView getArtisanIcon();
}
