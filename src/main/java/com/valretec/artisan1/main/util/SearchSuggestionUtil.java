/*
 * Requests online keyword suggestions for a city through the map SDK's SuggestionSearch. The
 * constructor creates the search instance and binds the listener. searchSuggesstion sends an
 * asynchronous request, and the SDK answers through onGetSuggestionResult, which logs when no
 * suggestions came back. release destroys the instance once it is no longer needed.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.List;

/**
 * 在线检索建议实体类
 * 
 */
public class SearchSuggestionUtil {
	private String TAG = "SearchLocationUtil";
	private SuggestionSearch mSearchSuggestion = null; 					//在线建议查询实例
	private Context context = null;								//上下文
	
	/**
	 * 在线建议的类UI通知的外部类
	 */
	private OnGetSuggestionResultListener myOnGetSuggestionResultListener = new OnGetSuggestionResultListener() {
		
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			// A null result, a null list and an empty list are all treated the same way, as no
			// suggestions.
			if (res == null || res.getAllSuggestions() == null || res.getAllSuggestions().size() == 0) {
				Log.d(TAG, "没有检索到在线建议");
			} else {
				List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
			}
		}
	};
	
	public SearchSuggestionUtil(Context context) {
		this.context = context;
		if(mSearchSuggestion == null) {
			mSearchSuggestion = SuggestionSearch.newInstance();
			mSearchSuggestion.setOnGetSuggestionResultListener(myOnGetSuggestionResultListener);
		}
	}
	
	/**
	 * 发起建议搜索请求
	 * @param city 搜索的城市
	 * @param key 搜索的关键词
	 */
	public void searchSuggesstion(String city, String key) {
		// A null city or key, or a missing search instance, skips the request, so no callback
		// follows.
		if(mSearchSuggestion != null && city != null && key != null) {
			Log.d(TAG, "开始在线建议：city:" + city + ", key:" + key);
			mSearchSuggestion.requestSuggestion(new SuggestionSearchOption().city(city).keyword(key));
		}
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		if(mSearchSuggestion != null) {
			mSearchSuggestion.destroy();
		}
	}
}
