/*
 * Shows a collection list with a progress message, passes the page number with each list, and
 * removes an entry by int id.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

public interface MyCollectionView {
    void showProgressDialog(String message);//显示进度旋转
    void dismissProgressDialog();//隐藏旋转进度
    void setItemList(List itemList, int pageNum);
    void addItemList(List itemList, int pageNum);
    void cancelCollection(int collectionId);
}
