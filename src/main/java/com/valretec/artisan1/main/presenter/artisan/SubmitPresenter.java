/*
 * Passes the order fields given to getsubmit straight to ShopDetailService.getSubmit, in the same
 * order. No callback is supplied, so this presenter never reports a result back to the Isubmit
 * view.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Context;

import com.valretec.artisan1.main.activity.artisan.view.Isubmit;
import com.valretec.artisan1.main.http.ShopDetailService;

public class SubmitPresenter {
	private ShopDetailService mShopDetailService;
	private Context mContext;
	private Isubmit mIsubmit;

	public SubmitPresenter(Context context, Isubmit Submit) {
		mContext = context;
		mIsubmit = Submit;
		mShopDetailService = new ShopDetailService(context);
	}

	public void getsubmit(String datajson, int shopid, String name,
			String getlocaphone, String getloca, int addressId, double lng,
			double lat, String note, double useIngral, double payType) {
		mShopDetailService.getSubmit(datajson, shopid, name, getlocaphone,
				getloca, addressId, lng, lat, note, useIngral, payType);
	}

}
