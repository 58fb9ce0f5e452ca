/*
 * Runs Baidu geocoding and reverse geocoding through one GeoCoder and delivers each successful
 * result as a broadcast instead of returning it. The constructor creates the GeoCoder and attaches
 * the listener. The two request methods only start searches, and release destroys the GeoCoder
 * when the caller is done.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class SearchLocationUtil {
	private String TAG = "SearchLocationUtil";
	private GeoCoder mSearchGeoCoder =null;
	private Context context = null;
	/**
	 * Field initializers run before the constructor body, so the listener declared below is
	 * already set when it is registered here.
	 */
	public SearchLocationUtil(final Context context){
		this.context = context;
		if (mSearchGeoCoder==null) {
			mSearchGeoCoder = GeoCoder.newInstance();// 初始化检索实例
			mSearchGeoCoder.setOnGetGeoCodeResultListener(myOnGetGeoCoderResultListener);
		}
	}

	/**
	 * 获取反地理编码结果
	 * */
	public void getReverseGeoCodeResult(LatLng latLng){
		if (mSearchGeoCoder!=null && latLng!=null) {
			mSearchGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		}
	}
	
	/**
	 * 获取地理编码结果
	 * */
	public void getGeoCodeResult(String city,String addr){
		if (mSearchGeoCoder!=null && addr!=null) {
			mSearchGeoCoder.geocode(new GeoCodeOption().address(addr).city(city));
		}
	}
	private OnGetGeoCoderResultListener myOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null or failed result is only logged and no broadcast is sent, so receivers hear
			// nothing on failure.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.e(TAG, "没有检索到结果");
				return;
			}
			Log.d(TAG,"定位检索结果：" + result.getAddress()+ "(" +result.getLocation().longitude + ", " +result.getLocation().latitude + ")");
			//发送广播
			Intent intent = new Intent("artisan.ACTION_REVERSE_GEOCODE_RESULT");
			// setPackage limits the reverse-geocode broadcast to receivers in this app. The whole
			// result object travels as KEY_LOC.
			intent.setPackage(context.getPackageName());
			intent.putExtra("KEY_LOC", result);
			context.sendBroadcast(intent);
			
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.e(TAG, "没有检索到结果");
				return;
			}
			Log.d(TAG,"检索结果：" + result.getAddress()+ "(" +result.getLocation().longitude + ", " +result.getLocation().latitude + ")");
			//发送广播
			Intent intent = new Intent("artisan.ACTION_GET_GEOCODE_RESULT");
			// Forward geocode results use a separate action, so receivers can tell the two kinds
			// apart.
			intent.putExtra("KEY_LOC", result);
			context.sendBroadcast(intent);
		}
	};
	
	public void release(){
		if (mSearchGeoCoder!=null) {
			mSearchGeoCoder.destroy();
		}
	}
}
