/*
 * Callbacks a product-editing screen gives its presenter: progress, toasts, list updates, reading
 * form fields and removing pictures.
 */
package com.valretec.artisan1.main.activity.shop;

import java.util.List;

public interface IAddProdyctView {
    void showProgressDialog(String s);
    void dismissProgressDialog();
    void  showToast(String s);
    void  showSuccess();
    void setItemList(List<?> listGoods) ;
    void  addItemList(List<Object> listGoods) ;
    String  getEditName();
    String  getEditDescribe();
    String  getProductDeal();
    String getTxtShelf();
    String getShelfId();
    String getShelveId();
    void remoPic(int  size);
}
