/*
 * Loads, 20 per page, the artisans that have viewed the current user. A top refresh restarts at
 * page 1, and each bottom load fetches the next page. Every request gets its own callback that
 * records the page it asked for. The reply is posted to a main-looper Handler, and
 * receiveQueryArtisansResult replaces the view's list for page 1 or appends to it for later pages.
 * pageNum is the only state shared between requests and replies.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.ISawMeArtisanView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ServerReturn;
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

public class SawMeArtisanPresenter {
	private final String TAG = "SawArtisanPresenter";
	
	private Activity context = null;
	
	private ISawMeArtisanView mSawMeArtisanView = null;
	
	private AccountService accountService = null;
	
	private Gson gson = null;
	
	/**
	 * Page of the latest request made: 1 after a top refresh, and raised by each bottom load.
	 */
	private int pageNum;
	
	/**
	 * Takes the view first and the activity second.
	 */
	public SawMeArtisanPresenter(ISawMeArtisanView mSawMeArtisanView, Activity context) {
		this.context = context;
		this.mSawMeArtisanView = mSawMeArtisanView;
		accountService = new AccountService(context);
		gson = new Gson();
	}
	
	public void goBack() {
		context.finish();
	}

	public void setTitle() {
		mSawMeArtisanView.setTitle(context.getString(R.string.title_activity_saw_me_artisan));
	}

	public void queryArtisansSawMeTop() {
		pageNum = 1;
		accountService.getArtisansSawMe(pageNum, 20, queryCallback(pageNum));
	}

	public void queryArtisansSawMeBottom() {
		// Raised before the request is sent, and lowered again if that page fails. The reply is
		// appended because the page it answers is not 1.
		pageNum++;
		accountService.getArtisansSawMe(pageNum, 20, queryCallback(pageNum));
	}
	
	/**
	 * The page is captured per request so the reply reports the page it answers, even if pageNum
	 * has changed since. For example, a page 3 reply still reports 3 after a top refresh has set
	 * pageNum back to 1.
	 */
	private Callback queryCallback(final int page) {
		return new Callback() {
		
			@Override
			public void onResponse(Response response) throws IOException {
				Message msg = Message.obtain();
				msg.what = 1131;
				Bundle data = new Bundle();
				data.putInt("KEY_PAGE", page);
			
				ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
				// Only the status is checked. The raw result string is passed on unparsed and
				// turned into Artisan objects on the main looper.
				if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
					data.putBoolean("KEY_RESULT", true);
					data.putString("KEY_MSG", serverReturn.getResult());
				}else if(serverReturn != null){
					// The server's result is only logged, so the view gets the same empty page as
					// for a network failure.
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
			// A failure appends an empty page, which ends the refresh or load-more; Gson errors
			// leave the current list untouched.
			if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
				String resultStr = msg.getData().getString("KEY_MSG");
				Log.d(TAG, "result:" + resultStr);
				Type listType = new TypeToken<ArrayList<Artisan>>(){}.getType();
				List<Artisan> artisanList = gson.fromJson(resultStr, listType);
				// The page the request asked for decides, not pageNum when the reply arrives.
				if(msg.getData().getInt("KEY_PAGE") == 1) {
					mSawMeArtisanView.setItemList(artisanList);
				} else {
					mSawMeArtisanView.addItemList(artisanList);
				}
			} else {
				// Rolls back only when the failed page is still the latest one and above 1, so the
				// next bottom load asks for it again. For example, pages 2 and 3 are requested and
				// page 3 fails, so pageNum goes from 3 to 2. A stale failure, such as page 2
				// failing after a top refresh set pageNum to 1, changes nothing.
				if(msg.getData().getInt("KEY_PAGE") == pageNum && pageNum > 1) {
					pageNum--;
				}
				mSawMeArtisanView.addItemList(new ArrayList<Artisan>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
