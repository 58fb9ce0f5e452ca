package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.ISawArtisanView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.AccountService;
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

/**
 * Loads the artisans the current customer has viewed, 20 per page. The page each request asked for
 * decides whether its reply replaces the list or is appended to it.
 */
public class SawArtisanPresenter {
	private final String TAG = "SawArtisanPresenter";
	
	private Activity context = null;
	
	private ISawArtisanView mSawArtisanView = null;
	
	private AccountService accountService = null;
	
	private Gson gson = null;
	
	private MySharePreference mySharePreference = null;
	
	/**
	 * Set to 1 by a top refresh and raised by each bottom load. It holds the page of the latest
	 * request made.
	 */
	private int pageNum;
	
	public SawArtisanPresenter(Activity context, ISawArtisanView mSawArtisanView) {
		this.context = context;
		this.mSawArtisanView = mSawArtisanView;
		accountService = new AccountService(context);
		gson = new Gson();
	}
	
	public void goBack() {
		context.finish();
	}

	public void setTitle() {
		mSawArtisanView.setTitle(context.getString(R.string.title_activity_saw_artisan));
	}

	public void actionShowArtisanDetail(Artisan artisan) {
		// show artisan detail
		Intent intent = new Intent(context, ArtisanDetailActivity.class);
		intent.putExtra("KEY_ARTISAN", artisan);
		context.startActivity(intent);
	}

	public void queryArtisansISawTop() {
		// The preference store is created on the first query and reused after that.
		if(mySharePreference == null) {
			mySharePreference = new MySharePreference(context);
		}
		String customerId = mySharePreference.getCustomerId();
		pageNum = 1;
		accountService.getArtisansISaw(pageNum, 20, customerId, queryCallback(pageNum));
	}

	public void queryArtisansISawBottom() {
		if(mySharePreference == null) {
			mySharePreference = new MySharePreference(context);
		}
		String customerId = mySharePreference.getCustomerId();
		// Raised before the request is sent, and lowered again if that page fails.
		pageNum++;
		accountService.getArtisansISaw(pageNum, 20, customerId, queryCallback(pageNum));
	}
	
	private Callback queryCallback(final int page) {
		return new Callback() {
		
			@Override
			public void onResponse(Response response) throws IOException {
				Message msg = Message.obtain();
				msg.what = 1131;
				Bundle data = new Bundle();
				data.putInt("KEY_PAGE", page);
			
				ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
				if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
					data.putBoolean("KEY_RESULT", true);
					data.putString("KEY_MSG", serverReturn.getResult());
				}else if(serverReturn != null){
					data.putBoolean("KEY_RESULT", false);
					Log.d(TAG, "result\u7ed3\u679c:" + serverReturn.getResult());
				}else{
					data.putBoolean("KEY_RESULT", false);
				}
			
				msg.setData(data);
				handler.sendMessage(msg);
			}
		
			@Override
			public void onFailure(Request request, IOException e) {
				Message msg = Message.obtain();
				msg.what = 1131;
				Bundle data = new Bundle();
				data.putInt("KEY_PAGE", page);
				data.putBoolean("KEY_RESULT", false);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
	}
	
	// update UI
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1131:
				receiveQueryArtisansResult(msg);
				break;

			default:
				break;
			}
		};
	};
	
	// callback when query artisan list finish
	private void receiveQueryArtisansResult(Message msg) {
		try {
			// Only a success reply changes the list. A failure appends an empty page, which ends
			// the refresh or load-more; parse errors caught below leave the view as it was.
			if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				Type listType = new TypeToken<ArrayList<Artisan>>(){}.getType();
				List<Artisan> artisanList = gson.fromJson(resultStr, listType);
				// Page 1 replaces the list and any later page appends. Example: a top load sets
				// page 1 and calls setItemList. Two bottom loads then request pages 2 and 3, and
				// each is added with addItemList.
				if(msg.getData().getInt("KEY_PAGE") == 1) {
					mSawArtisanView.setItemList(artisanList);
				} else {
					mSawArtisanView.addItemList(artisanList);
				}
			} else {
				if(msg.getData().getInt("KEY_PAGE") == pageNum && pageNum > 1) {
					pageNum--;
				}
				mSawArtisanView.addItemList(new ArrayList<Artisan>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
