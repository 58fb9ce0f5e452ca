/*
 * Shows a protect detail's reason and result strings, with a title and progress dialog control.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IProtectDetailView {
    void setTitle(String title);
    void setReason( String reason);
    void setResult(String result);
    void dismissProgressDialog();
    void showProgressDialog();
}
