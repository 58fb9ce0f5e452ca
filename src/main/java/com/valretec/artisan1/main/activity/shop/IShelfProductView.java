/*
 * Shelf product screen callbacks: progress, list updates, setting a product's self-support status,
 * and refreshing the UI.
 */
package com.valretec.artisan1.main.activity.shop;

import java.util.List;

public interface IShelfProductView {
    void showProgressDialog(String s);
    void dismissProgressDialog();
    void setItemList(List<?> listGoods) ;
    void  addItemList(List<Object> listGoods) ;
    void  setStatu(int isSelftSupport,int  productId);
    void  updataUi();
}
