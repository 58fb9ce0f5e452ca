/*
 * Handles app broadcasts: a relogin request restores the session from credentials kept in
 * MySharePreference, and JPush intents are logged. For relogin, onReceive reads phone, password
 * and unionid into fields, then starts an asynchronous password login and, separately, a wxLogin
 * by unionid. Each callback stores the returned session id and parses the ServerReturn result into
 * a LoginVo. It then inserts or updates the Artisan and Customer through AccountModel and
 * broadcasts ARTISAN.ACTION_RELOGIN_SUCCESS. The callbacks share the preference object and the
 * unionid field with onReceive.
 */
package com.valretec.artisan1.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.LoginVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	public static final String TAG = "MyReceiver";

	//后台保存登陆账号，用于session过期时重新登陆
	private String phone = null;
	private String password = null;
	/**
	 * The wxLogin callback reads unionid from this field when its response arrives, not when the
	 * request is made.
	 */
	private String unionid = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(TAG, "接收到需要重新登录");
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		// This is the custom relogin action; any other action falls through to the JPush checks.
		if (action != null && action.equals("ARTISAN.ACTION_RELOGIN")) {

			final MySharePreference mySharePreference = new MySharePreference(context);
			if(mySharePreference == null) {
				Log.d(TAG, "MySharePreference is null");
			}

			AccountService accountService = new AccountService(context);
			if(accountService == null) {
				Log.d(TAG, "AccountService is null");
				return;
			}

			phone = mySharePreference.getPhone();
			password = mySharePreference.getPassword();
			unionid = mySharePreference.getUnionid();

			// The two logins are independent. A missing phone or password only logs, with no
			// return, so the unionid login is still tried. When all three values are stored, both
			// requests run, and each may save a session and send the success broadcast.
			if(phone == null || password == null) {
				Log.d(TAG, "phone is null or password is null");
			} else {
				accountService.login(phone, password, new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						Log.e(TAG, "重新登录失败");
					}

					@Override
					public void onResponse(Response response) throws IOException {
						// The session id from the response headers is saved before the body is
						// checked, so a new session is kept even when the status is not success.
						String sessionId = HttpUtil.parseJSessionId(response.headers());

						if (sessionId != null) {
							mySharePreference.saveSessionId(sessionId);
						}

						// string() consumes the response body, so it is read once here and the
						// result reused.
						ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
						// 解析数据
						if (serverReturn != null &&
								HttpUtil.isStatusSuccess(serverReturn.getStatus()) &&
								serverReturn.getResult() != null) {

							Log.d(TAG, "服务器返回:" + serverReturn.toString());
							Gson gson = new Gson();
							LoginVo loginVo = gson.fromJson(serverReturn.getResult(), LoginVo.class);
							Log.d(TAG, "解析的数据:" + loginVo);
							Log.d(TAG, "工匠解析:" + (loginVo != null ? loginVo.getArtisan() : null));
							Log.d(TAG, "客户解析:" + (loginVo != null ? loginVo.getCustomer() : null));
							// With no LoginVo or no customer, nothing is stored and no success
							// broadcast is sent. The same holds when the status check above fails
							// or onFailure runs.
							if (loginVo == null || loginVo.getCustomer() == null) {

							} else {
								//后台保存账号
								mySharePreference.saveAccountId(loginVo.getCustomer().getId());
								// 写数据库
								AccountModel accountModel = new AccountModel();
								// isArtisan is only ever set to true here; a customer-only
								// response leaves any earlier stored flag unchanged.
								if (loginVo.getArtisan() != null) {
									// 保存工匠登陆状态
									mySharePreference.saveIsArtisan(true);

									Artisan artisan = loginVo.getArtisan();
									// Look up the stored artisan by its id, insert it when absent,
									// otherwise update the row keyed by the stored copy's id.
									Artisan tempArtisan = accountModel.queryArtisan(artisan.getId());
									if (tempArtisan == null) {
										accountModel.saveArtisan(artisan);
									} else {
										accountModel.updateArtisan(tempArtisan.getId(), artisan);
									}
								}

								// The customer is inserted or updated the same way whether or not
								// an artisan came back.
								Customer customer = loginVo.getCustomer();
								Customer tempCustomer = accountModel.queryCustomer(customer.getId());
								if (tempCustomer == null) {
									accountModel.saveCustomer(customer);
								} else {
									accountModel.updateCustomer(tempCustomer.getId(), customer);
								}

								//发送重新登陆成功的广播
								Intent reloginIntent = new Intent("ARTISAN.ACTION_RELOGIN_SUCCESS");
								// Sent only after preferences and the database are written, so
								// receivers of the success action can read the new account.
								context.sendBroadcast(reloginIntent);

							}
						}
					}
				});
			}

			if(unionid == null) {
				Log.d(TAG, "unionid is null");
			} else {
				accountService.wxLogin(unionid, new Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						Log.e(TAG, "重新登录失败");
					}

					@Override
					public void onResponse(Response response) throws IOException {
						String sessionId = HttpUtil.parseJSessionId(response.headers());

						if (sessionId != null) {
							mySharePreference.saveSessionId(sessionId);
						}

						ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
						// 解析数据
						if (serverReturn != null &&
								HttpUtil.isStatusSuccess(serverReturn.getStatus()) &&
								serverReturn.getResult() != null) {

							Log.d(TAG, "服务器返回:" + serverReturn.toString());
							Gson gson = new Gson();
							LoginVo loginVo = gson.fromJson(serverReturn.getResult(), LoginVo.class);
							Log.d(TAG, "解析的数据:" + loginVo);
							Log.d(TAG, "工匠解析:" + (loginVo != null ? loginVo.getArtisan() : null));
							Log.d(TAG, "客户解析:" + (loginVo != null ? loginVo.getCustomer() : null));
							if (loginVo == null || loginVo.getCustomer() == null) {

							} else {
								//后台保存账号
								mySharePreference.saveAccountId(loginVo.getCustomer().getId());
								// 写数据库
								AccountModel accountModel = new AccountModel();
								if (loginVo.getArtisan() != null) {
									// 保存工匠登陆状态
									mySharePreference.saveIsArtisan(true);

									Artisan artisan = loginVo.getArtisan();
									// The unionid from the field is set on the artisan and, below,
									// on the customer before they are saved.
									artisan.setUnionId(unionid);

									// Unlike the password path, the stored artisan is looked up by
									// the artisan's customer id, while the update still uses the
									// stored row's own id.
									Artisan tempArtisan = accountModel.queryArtisan(artisan.getCustomerId());
									if (tempArtisan == null) {
										accountModel.saveArtisan(artisan);
									} else {
										accountModel.updateArtisan(tempArtisan.getId(), artisan);
									}
								}

								Customer customer = loginVo.getCustomer();
								customer.setUnionId(unionid);

								Customer tempCustomer = accountModel.queryCustomer(customer.getId());
								if (tempCustomer == null) {
									accountModel.saveCustomer(customer);
								} else {
									accountModel.updateCustomer(tempCustomer.getId(), customer);
								}

								//发送重新登陆成功的广播
								Intent reloginIntent = new Intent("ARTISAN.ACTION_RELOGIN_SUCCESS");
								context.sendBroadcast(reloginIntent);

							}
						}
					}
				});
			}
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The registration id is only logged, not stored.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Bundle.getInt returns 0 when the id extra is missing.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
		
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing, so an absent value is logged as
			// disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			// Any other action, including a null one, is logged and otherwise ignored.
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("key:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("key:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.e(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}
}
