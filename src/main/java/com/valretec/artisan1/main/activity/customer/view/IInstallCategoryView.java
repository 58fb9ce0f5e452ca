/*
 * Category page contract. It has a hot list and a full list, both raw Lists, an exposed background
 * ImageView and a progress dialog.
 */
package com.valretec.artisan1.main.activity.customer.view;

import android.widget.ImageView;

import java.util.List;

public interface IInstallCategoryView {
    public ImageView getImageBG();
    public void setHotInstallCategory(List hotInstallCategory);
    public void setInstallCategory(List installCategory);
    public void showProgressDialog();
    public void dismissProgressDialog();
}
