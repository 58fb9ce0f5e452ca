/*
 * Passes a shop's ShopDetailEntity list to the screen and shows its progress dialog.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.ShopDetailEntity;

import java.util.ArrayList;

public interface IShopDetail {
    void UPdateUI(ArrayList<ShopDetailEntity> list);
    void showProgressDialog();
}
