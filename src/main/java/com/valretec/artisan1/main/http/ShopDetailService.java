/*
 * Posts shop-related requests to paths under Constant1.BASE_URL: a goods list for one shop, and an
 * order submission. getShopList hands its response to the caller's Callback. getSubmit always
 * routes its response into the instance's own mycallback, which parses a ServerReturn and, on a
 * success status, reads its result as a JSON array. Network failures show a short Toast through
 * the stored Context, posted to the main thread.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 *  商户详情
 */
public class ShopDetailService {
	public static final String LISTBYSHOP = "/front/shop/shelve/listByShop.do?";//商家商品列表
	public static final String SUBMIT = "/front/tshop/order/doOrder.do?";
	private HttpUtil httpUtil = null;
	private Context mContext;	
	/**
	 * The Context is kept because mycallback later needs it for the failure Toast.
	 */
	public ShopDetailService(Context context) {
		mContext = context;
		httpUtil = new HttpUtil();
	}
	public void getShopList(Integer shelveId,Callback callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The shelveId argument is sent under the key "shopId".
		paramsMap.put("shopId", String.valueOf(shelveId));
		httpUtil.postData(Constant1.BASE_URL + LISTBYSHOP, paramsMap, callback);
		
	}
	/**
	 * Takes no Callback, so the caller gets no result back. The doubles are formatted by
	 * String.valueOf, e.g. useIngral 10 becomes "10.0" and payType 1 becomes "1.0".
	 */
	public void getSubmit(String datajson ,int shopid,String personName,String getlocaphone ,String getloca,int reciveType,double contactLon,double contactLat,String note,double useIngral,double payType){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("datajson", datajson);//传商品信息
		paramsMap.put("shopId", String.valueOf(shopid));//商家ID
		paramsMap.put("personName", personName);//用户名
		paramsMap.put("phoneNumber", getlocaphone);//手机
		paramsMap.put("address", getloca);
		paramsMap.put("reciveType", String.valueOf(reciveType));
		paramsMap.put("contactLon", String.valueOf(contactLon));
		paramsMap.put("contactLat", String.valueOf(contactLat));
		paramsMap.put("note", note);
		paramsMap.put("useIngral", String.valueOf(useIngral));
        paramsMap.put("payType", String.valueOf(payType));
        httpUtil.postData(Constant1.BASE_URL+SUBMIT, paramsMap, mycallback);
	}
	 /**
	  * A field initializer, so it is assigned before the constructor body runs and is ready by the
	  * time getSubmit can be called.
	  */
	 private Callback mycallback = new Callback() {
	 		@Override
	 		public void onResponse(Response response) throws IOException {
	 			ServerReturn tmpsr = HttpUtil.parseServerReturn(response
	 					.body().string());
	 			// A null parse result or a non-success status skips all further handling without
	 			// any message.
	 			if (tmpsr != null && HttpUtil.isStatusSuccess(tmpsr.getStatus())) {
	 				if (tmpsr.getResult() != null) {
	 					try {
	 						// result must be a JSON array text; anything else throws
	 						// JSONException, which is caught below and only printed.
	 						JSONArray array = new JSONArray(tmpsr.getResult());
	 						for (int i = 0; i < array.length(); i++) {
	 							JSONObject temp = (JSONObject) array
	 									.get(i);
	 							Gson gson = new Gson();

	 						}
	 					} catch (JSONException e) {
	 						e.printStackTrace();
	 					}
	 				}
	 			}
	 		}

	 		@Override
	 		public void onFailure(Request request, IOException e) {
	 			// Posting through a Handler on the main Looper lets the Toast be shown even when
	 			// this callback runs off the UI thread.
	 			new Handler(Looper.getMainLooper()).post(new Runnable() {
	 				@Override
	 				public void run() {
	 					Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
	 				}
	 			});
	 		}
	 	};
}
