/*
 * Backs a protect submission form whose title, reason and wanted result each have a get/set String
 * pair for filling and reading back.
 */
package com.valretec.artisan1.main.activity.artisan.view;

public interface IProtectSubmitView {
    void setTitle(String title);
    void dismissProgressDialog();
    void setProtectTitle(String title);
    String getProtectTitle();
    void setDetailReason(String reason);
    String getDetailReason();
    void setWantResult(String wantResult);
    String getWantResult();
    void showProgressDialog();
}
