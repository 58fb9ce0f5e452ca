/*
 * Wallet screen callbacks: progress, replacing or appending list items, the balance TextView, and
 * receiving the wallet data.
 */
package com.valretec.artisan1.main.activity.shop;

import android.widget.TextView;

import java.util.List;

public interface IWalletView {
    void showProgressDialog(String s);
    void dismissProgressDialog();
    void setItemList(List<?> listGoods) ;
    void  addItemList(List<Object> listGoods) ;
    TextView getbalance();
    void setWalletBeen(WalletBeen walletBeen);

}
