package com.valretec.artisan1.main.activity.artisan.view;

/**
 * Exposes two float ratings and a comment String, plus a title and a progress dialog toggle.
 */
public interface ICommentCustomerView {
    float getRatingFriendly();

    float getRatingCoordination();

    String getComment();

    void setTitle(String title);

    void showProgressDialog();

    void dismissProgressDialog();

}
