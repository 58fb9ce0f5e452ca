/*
 * Screen contract for a review form: it reads two float ratings and a comment text, and has a
 * progress-dialog pair.
 */
package com.valretec.artisan1.main.activity.customer.view;

public interface ICommentArtisanView {
    public void setTitle(String title);
    public float getRatingTechnical();
    public float getRatingService();
    public String getComment();
    public void showProgressDialog();
    public void dismissProgressDialog();
}
