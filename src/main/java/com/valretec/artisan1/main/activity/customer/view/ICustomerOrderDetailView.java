/*
 * Screen contract for one order's detail. Header fields are set as strings, and the whole OrderVo
 * goes to showContent.
 */
package com.valretec.artisan1.main.activity.customer.view;

import com.valretec.artisan1.main.been.OrderVo;

public interface ICustomerOrderDetailView {
    public void setTitle(String title);
    public void setOrderNo(String orderNo);
    public void setProject(String project);
    public void showContent(OrderVo orderVo);
    public void showPayCompleteDialog();
    public void showProgressDialog();
    public void dismissProgressDialog();
}
