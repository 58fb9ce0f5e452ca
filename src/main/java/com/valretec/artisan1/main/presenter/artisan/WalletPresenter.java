/*
 * Sets the wallet title from a string resource and forwards the available and non-available
 * balances to IWalletView unchanged. goBack finishes the held Activity.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IWalletView;

public class WalletPresenter {

	private Activity context = null;
	private IWalletView mWalletView = null;
	
	public WalletPresenter(Activity context,IWalletView mWalletView){
		this.context = context;
		this.mWalletView = mWalletView;
	}
	
	public void goBack() {
		context.finish();
	}

	public void setTitle() {
		mWalletView.setTitle(context.getString(R.string.title_activity_wallet));
	}

	public void setAvailableBalance(double balance) {
		mWalletView.setAvailableBalance(balance);
	}

	public void setNonAvailableBalance(double balance) {
		mWalletView.setNonAvailableBalance(balance);
	}

}
