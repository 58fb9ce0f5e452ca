/*
 * Repair counterpart of IInstallCategoryView: hot and full category lists as raw Lists, a
 * background ImageView and a progress dialog.
 */
package com.valretec.artisan1.main.activity.customer.view;

import android.widget.ImageView;

import java.util.List;

public interface IRepairCategoryView {
    public ImageView getImageBG();
    public void setHotRepairCategory(List hotRepairCategory);
    public void setRepairCategory(List repairCategory);
    public void showProgressDialog();
    public void dismissProgressDialog();
}
