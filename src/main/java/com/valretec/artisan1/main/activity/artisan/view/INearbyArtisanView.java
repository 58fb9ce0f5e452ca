/*
 * Shows nearby Artisan objects on a screen, with a title, right button text and progress dialog
 * control.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.Artisan;

import java.util.List;

public interface INearbyArtisanView {
    void showProgressDialog();
    void dismissProgressDialog();
    void setTitle( String title);
    void setRightBtn( String s);
    void drawNearArtisans(List<Artisan> artisans);
}
