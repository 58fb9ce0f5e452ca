/*
 * Loads the shop's shelf list and hands it to the view. getList starts the request through
 * ShelfManagementService. shopShelvecallback turns each reply or failure into a Bundle in a
 * message with what 1, and mHandler passes that message to rListResult on the main thread.
 * rListResult parses the JSON into ShelfVo items, or shows a toast if the request failed.
 * rListResult always dismisses the view's progress dialog last, so the caller can show the dialog
 * before calling getList.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.shop.IShelfManagementView;
import com.valretec.artisan1.main.activity.shop.ShelfManagementService;
import com.valretec.artisan1.main.activity.shop.ShelfVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ShelfManagementPresenter {

	private static String TAG = "ShelfManagementPresenter";
	private ShelfManagementService shelfManagementService = null;
	private Activity context;
	private IShelfManagementView iShelfManagementView;


	/**
	 * One Gson instance, created in the constructor and reused by every rListResult call.
	 */
	private Gson gson = null;

	public ShelfManagementPresenter(Activity context,
			IShelfManagementView iShelfManagementView) {
		this.context = context;
		this.iShelfManagementView = iShelfManagementView;
		shelfManagementService=new ShelfManagementService();
		gson = new Gson();
	}

	public void getList(){
		shelfManagementService.getShopShelveList(shopShelvecallback);
	}



	/**
	 * OkHttp calls these methods on its own thread, so they only build a message and post it to
	 * mHandler. A network failure sets KEY_RESULT to false and leaves out KEY_MSG, so rListResult
	 * shows its fallback toast.
	 */
	private Callback shopShelvecallback = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			android.os.Message msg = android.os.Message.obtain();
			msg.what = 1;
			Bundle data = new Bundle();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(response
					.body().string());
			// Outcomes: a reply that can't be parsed, or one with a non-success status, sets
			// KEY_RESULT to false and adds KEY_MSG only when the server sent result text. A
			// success status sets it to true, and the result text becomes the JSON that
			// rListResult parses.
			if (serverReturn == null
					|| !HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				if (serverReturn == null || serverReturn.getResult() == null) {
					data.putBoolean("KEY_RESULT", false);
				} else {
					data.putBoolean("KEY_RESULT", false);
					data.putString("KEY_MSG",
							serverReturn.getResult());
				}
			} else {
				Log.e(TAG, "serverReturn:" + serverReturn.toString());
				data.putBoolean("KEY_RESULT", true);
				data.putString("KEY_MSG", serverReturn.getResult());
			}
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	};


	/**
	 * Bound to the main looper, so rListResult can show toasts and update the view even though the
	 * message was posted from the OkHttp thread.
	 */
	private android.os.Handler mHandler = new android.os.Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					rListResult(msg);
					break;
			}
		}
	};

	private void rListResult(Message msg) {
		try {
			// getBoolean returns false when the key is absent, so a Bundle without KEY_RESULT is
			// treated as a failure.
			boolean result = msg.getData().getBoolean("KEY_RESULT");
			String message =  msg.getData().getString("KEY_MSG");
			Log.e(TAG, String.valueOf(message));
			if (result) {
				Type listType = new TypeToken<ArrayList<ShelfVo>>() {
				}.getType();
				// The result must be a JSON array: "[{...},{...}]" gives a list of two ShelfVo.
				// Malformed text, or a null list reaching size(), throws, and the catch below
				// absorbs it, so setItemList is skipped.
				List<ShelfVo> list = gson.fromJson(message, listType);
				Log.e(TAG, "" + list.size());
				iShelfManagementView.setItemList(list);
			} else {
				if (message != null) {
					Log.d(TAG, message);
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "\u8bf7\u6c42\u5931\u8d25",
							Toast.LENGTH_LONG).show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, including the parse exceptions caught above.
			iShelfManagementView.dismissProgressDialog();
		}	
	}
}
