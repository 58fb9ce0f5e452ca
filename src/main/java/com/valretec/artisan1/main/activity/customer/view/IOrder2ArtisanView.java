/*
 * Screen contract for an order summary: order number, project, address and creation date as
 * strings, plus a raw item List.
 */
package com.valretec.artisan1.main.activity.customer.view;

import java.util.List;

public interface IOrder2ArtisanView {
    public void setTitle(String title);
    public void setOrderNo(String orderNo);
    public void setProject(String project);
    public void setAddress(String address);
    public void setCreateDate(String createDate);
    public void setItemList(List items);
    public void showProgressDialog();
    public void dismissProgressDialog();
}
