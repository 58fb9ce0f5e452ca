/*
 * Points screen callbacks; getTxtPoint also hands over the wallet data.
 */
package com.valretec.artisan1.main.activity.shop;

import android.widget.TextView;

public interface IPointsManagementView {
    void showProgressDialog(String s);
    void dismissProgressDialog();
    TextView getTxtPoint(WalletBeen walletBeen);
}
