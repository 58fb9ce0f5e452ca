/*
 * Gives a screen a title and hands out its background ImageView for callers to fill.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

public interface IMaterialMallView {
    void setTitle(String string);
    ImageView getImageBG();
}
