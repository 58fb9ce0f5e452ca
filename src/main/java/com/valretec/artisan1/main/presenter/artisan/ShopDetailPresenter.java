/*
 * Fetches the detail entries for one shop and gives them to the IShopDetail view. getShopList
 * passes the id and mycallback to ShopDetailService. On a success reply with a non-null result,
 * mycallback reads the result as a JSON array and converts each element with Gson into a
 * ShopDetailEntity. It appends each entity to typeList and then passes the whole list to the view.
 * Other replies produce no view update.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Context;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.IShopDetail;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.ShopDetailEntity;
import com.valretec.artisan1.main.http.ShopDetailService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过mIShopDetail接口 更新UI
 * 
 */
public class ShopDetailPresenter {

	private ShopDetailService mShopDetailService;
	private IShopDetail mIShopDetail;
	private Context context;
	private HttpUtil httpUtil = null;
	/**
	 * Kept for the life of the presenter and never cleared here, so each successful response
	 * appends to entries already added by earlier calls.
	 */
	private ArrayList<ShopDetailEntity> typeList = new ArrayList<>();

	public ShopDetailPresenter(Context context, IShopDetail mIShopDetail) {
		mShopDetailService = new ShopDetailService(context);
		this.mIShopDetail = mIShopDetail;
		this.context = context;
	}

	public void getShopList(Integer shopid) {
		Log.e("serverReturn", "shopid" + shopid);
		mShopDetailService.getShopList(shopid, mycallback);
	}

	private void UpdateUI(ArrayList<ShopDetailEntity> typeList) {
		mIShopDetail.UPdateUI(typeList);
	}

	private Callback mycallback = new Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			// The reply is handled directly on the thread that delivers the callback, and UpdateUI
			// is called from there too. No handler is involved.
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response
					.body().string());
			if (serverReturn != null
					&& HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				if (serverReturn.getResult() != null) {

					Log.e("serverReturn", serverReturn.getResult());
					try {
						JSONArray array = new JSONArray(
								serverReturn.getResult());
						Log.e("serverReturn", array.length() + "");
						for (int i = 0; i < array.length(); i++) {
							// Each array element is cast to JSONObject and converted on its own:
							// an array of three objects appends three entities.
							JSONObject obj = (JSONObject) array.get(i);
							Gson gson = new Gson();
							ShopDetailEntity mShopDetailEntity = gson
									.fromJson(obj.toString(),
											ShopDetailEntity.class);
							typeList.add(mShopDetailEntity);
						}
						// Called once, after the loop, with the full accumulated list.
						UpdateUI(typeList);

					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}

		}

		@Override
		public void onFailure(Request request, IOException e) {

		}
	};

}
