package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Provides a training screen's int category id and controls its title and progress dialog.
 */
public interface ITechnicalTrainingView {
    void showProgressDialog();
    void dismissProgressDialog();
    void setTitle(String title);
    int getCategoryId();
}
