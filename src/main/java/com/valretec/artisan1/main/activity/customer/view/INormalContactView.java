/*
 * Contact-form contract. Coordinates come back as boxed Double, so an implementation may return
 * null, and auto-unboxing a null would throw.
 */
package com.valretec.artisan1.main.activity.customer.view;

import java.util.List;

public interface INormalContactView {
    public void setTitle(String title);
    public String getName();
    public String getConfirmPhone();
    public String getDetailAddress();
    public String getPhone();
    public Double getLng();
    public Double getLat();
    public void setItemList(List items);
    public void addItemList(List items);
    public void showProgressDialog();
    public void dismissProgressDialog();
}
