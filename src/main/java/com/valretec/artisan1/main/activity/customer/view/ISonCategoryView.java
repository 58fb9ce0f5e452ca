/*
 * Subcategory list contract: a title, a right-button label, a raw item List to set or append, and
 * a progress dialog.
 */
package com.valretec.artisan1.main.activity.customer.view;

import java.util.List;

public interface ISonCategoryView {
    public void setTitle(String title);
    public void setRightBtn(String rightBtn);
    public void setItemList(List itemList);
    public void addItemList(List itemList);
    public void showProgressDialog();
    public void dismissProgressDialog();
}
