/*
 * Callbacks an address list screen gives its presenter for progress and replacing or appending
 * items.
 */
package com.valretec.artisan1.main.activity.shop;

import java.util.List;

public interface IAddressManagementView {
    void showProgressDialog(String s);
    void dismissProgressDialog();
    void setItemList(List<?> listGoods) ;
    void  addItemList(List<Object> listGoods) ;
}
