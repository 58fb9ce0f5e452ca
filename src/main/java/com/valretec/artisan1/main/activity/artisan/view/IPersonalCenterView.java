/*
 * Sets a personal centre screen's title and status text and controls its progress dialog. It also
 * hands out a name TextView and a small portrait ImageView for callers to fill.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface IPersonalCenterView {
    void setTitle(String title);
    void setArtisanStatus(String artisanStatus);
    TextView getTxtName();
    void showProgressDialog();
    void dismissProgressDialog();
    ImageView getImagePortraitSmall();
}
