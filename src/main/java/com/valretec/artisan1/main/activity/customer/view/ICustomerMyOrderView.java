/*
 * Screen contract for an order list. setItemList and addItemList take a raw List, so the compiler
 * does not check element types.
 */
package com.valretec.artisan1.main.activity.customer.view;

import android.widget.ImageView;

import java.util.List;

public interface ICustomerMyOrderView {
    public void setTitle(String title);
    public void setOrderType(String orderType);
    public ImageView getImageBG();
    public void setItemList(List items);
    public void addItemList(List items);
    public void showProgressDialog();
    public void dismissProgressDialog();
}
