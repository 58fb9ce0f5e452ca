/*
 * Location-search contract. The address text is read and set, and showSearchLoc takes primitive
 * latitude first, then longitude.
 */
package com.valretec.artisan1.main.activity.customer.view;

public interface ISearchLocView {
    public void setTitle(String title);
    public String getAddress();
    public void setAddress(String address);
    public void showProgressDialog();
    public void dismissProgressDialog();
    public void showSearchLoc(double lat, double lng);
}
