/*
 * Home-screen contract: city and customer name as text, a raw item List, a top ImageView and a
 * function view that can be shown or hidden.
 */
package com.valretec.artisan1.main.activity.customer.view;

import android.widget.ImageView;

import java.util.List;

public interface IMainCustomerView {
    public ImageView getImageTop();
    public void setCity(String city);
    public void setItemList(List items);
    public void addItemList(List items);
    public void setCustomerName(String name);
    public void showFunctionView();
    public void hideFunctionView();
}
