/*
 * Runs the nearby-artisan map screen: it fetches artisans around the device position, with an
 * optional category, draws them, and can open ArtisanListActivity with the same filter.
 * queryArtisans shows a progress dialog and calls the account service. The OkHttp callback,
 * running off the main thread, turns the reply into a Bundle holding a success flag and the raw
 * result string, and posts it as message 1131. A main-looper Handler passes that message to
 * receiveQueryArtisansResult, which decodes the JSON list, draws it and closes the dialog.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanListActivity;
import com.valretec.artisan1.main.activity.artisan.view.INearbyArtisanView;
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

import okhttp3.Request;
import okhttp3.Response;

public class NearbyArtisanPresenter {
	
	private final String TAG = "NearbyArtisanPresenter";
	private INearbyArtisanView iNearbyArtisanView = null;
	private Activity context = null;
	private AccountService accountService = null;
	/**
	 * A single Gson shared by every result this presenter decodes.
	 */
	private Gson gson = null;
	
	public NearbyArtisanPresenter(INearbyArtisanView iNearbyArtisanView, Activity context) {
		this.iNearbyArtisanView = iNearbyArtisanView;
		this.context = context;
		accountService = new AccountService(context);
		gson = new Gson();
	}
	
	public void setTitle() {
		iNearbyArtisanView.setTitle(context.getString(R.string.title_activity_nearby_artisan));
	}
	
	public void setRightBtn() {
		iNearbyArtisanView.setRightBtn(context.getString(R.string.artisan_list));
	}
	
	public void goBack() {
		context.finish();
	}
	
	/**
	 * Each extra is added only when its value is present, so the list screen may receive none of
	 * KEY_CATEGORY_ID, KEY_LAT or KEY_LON.
	 */
	public void actionClickArtisanList(Integer categoryId, BDLocation location) {
		Intent intent = new Intent(context, ArtisanListActivity.class);
		if(categoryId != null) {
			intent.putExtra("KEY_CATEGORY_ID", categoryId);
		}
		if(location != null) {
			intent.putExtra("KEY_LAT", location.getLatitude());
			intent.putExtra("KEY_LON", location.getLongitude());
		}
		context.startActivity(intent);
	}
	
	/**
	 * Without a location, lat and lng stay 0 and are sent as given. The service takes longitude
	 * before latitude, and the fixed arguments 1 and 20.
	 */
	public void queryArtisans(Integer categoryId, BDLocation location) {
		iNearbyArtisanView.showProgressDialog();
		double lat = 0;
	    double lng = 0;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
	    }
		accountService.getArtisanList(categoryId, 1, 20, lng, lat, queryCallback);
	}
	
	/**
	 * A failure and a response both post code 1131; the Bundle's KEY_RESULT tells them apart.
	 */
	okhttp3.Callback queryCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
            msg.what = 1131;
        	Bundle bundle = new Bundle();
        	bundle.putBoolean("KEY_RESULT", false);
        	msg.setData(bundle);
            handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
            msg.what = 1131;
        	Bundle bundle = new Bundle();
        	ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
        	// A success status carries the raw result onward. A non-success status only logs it,
        	// and an unparsable body just sets false.
        	if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
        		bundle.putBoolean("KEY_RESULT", true);
        		bundle.putString("KEY_MSG", serverReturn.getResult());
        	} else if(serverReturn != null){
        		bundle.putBoolean("KEY_RESULT", false);
        		Log.d(TAG, "result结果:" + serverReturn.getResult());
        	}else{
        		bundle.putBoolean("KEY_RESULT", false);
        	}
        	msg.setData(bundle);
            handler.sendMessage(msg);
		}
	};
	
	/**
	 * Bound to the main looper so that drawing and dialog calls run on the UI thread; other codes
	 * are ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
	            case 1131:
	            	receiveQueryArtisansResult(msg);
	                break;
	            default:
	                break;
            }
        }
    };
    
    /**
     * The TypeToken keeps the element type, so Gson builds Artisan objects rather than maps. A
     * two-element JSON array gives a list of size 2. When KEY_RESULT is false the map is not
     * redrawn, and a parse error is printed; in both cases finally still closes the dialog.
     */
    private void receiveQueryArtisansResult(Message msg) {
    	try{
	        if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
	        	String resultStr = msg.getData().getString("KEY_MSG");
	        	Log.d(TAG, "result:" + resultStr);
	        	Type type = new TypeToken<ArrayList<Artisan>>(){}.getType();
	        	List<Artisan> artisanList = gson.fromJson(resultStr, type);
	        	iNearbyArtisanView.drawNearArtisans(artisanList);
	        } 
    	}catch (Exception e){
    		e.printStackTrace();
    	}finally {
            iNearbyArtisanView.dismissProgressDialog();
	   	}
    }
}
