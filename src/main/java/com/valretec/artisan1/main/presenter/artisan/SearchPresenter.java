/*
 * Backs a search screen with three request paths to SearchService, all fed by parameters that the
 * Isearch view supplies. Hot searches are parsed from a JSON array and handed to the view one
 * entry at a time. Store searches (getHistorySearch and getStroe) replace the shared mlist with
 * the parsed MateriaNearShop list and post message 10, so myhandler passes the list to
 * UpdateHistory. Activity searches (getBrand, getNewStore, getRebate) differ only in the code they
 * send; they refill mylist with ActiveVo entries that go straight to UpdateHistory1 from the
 * callback. A reply without a success status, or with a null result, updates nothing.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.view.Isearch;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.SearchEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.SearchService;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {
	private Context mcontext;
	private SearchService searchService;
	private Isearch misearch;
	private String TAG="SearchPresenter";
	private HttpUtil httpUtil;
	/**
	 * 构造方法
	 */
	public SearchPresenter(Context context,Isearch isearch){
		this.mcontext=context;
		this.misearch=isearch;
		searchService = new SearchService(mcontext);

	}
	/**
	 * 热门搜索
	 */
	public void getHotSearch(){
		searchService.getHotSearch(mCallback);

	} 
	/**
	 * Each array element is read as a JSONObject and converted with Gson to a SearchEntity, so a
	 * reply of three elements gives three UpdateUIhot calls. A JSONException stops the loop, but
	 * entries already passed to the view stay shown.
	 */
	private Callback mCallback=new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			mHandler.sendEmptyMessage(1);
			Log.i(TAG, "\u8fd4\u56de\u7684\u5931\u8d25");

		}
		@Override
		public void onResponse(Response response) throws IOException {
			Log.i(TAG, "\u6210\u529f");
			ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
			if (serverReturn != null && serverReturn.getResult() != null) {
				Log.i(TAG, "Json:"+serverReturn.getResult());
			}
			if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				if (serverReturn.getResult() != null) {
					Gson gson=new Gson();
					try {
						JSONArray jsonArray = new JSONArray(serverReturn.getResult());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							SearchEntity mSearchEntity =gson.fromJson(jsonObject.toString(), SearchEntity.class);  
							upDateUI(mSearchEntity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}


		}
	};

	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	/**
	 * 更新热搜的UI
	 */
	private void upDateUI(SearchEntity mSearchEntity) {
		// A null entity is skipped, so the view gets no call for it.
		if (mSearchEntity!=null) {
			Integer id = mSearchEntity.getId();
			String name = mSearchEntity.getName();
			Integer count = mSearchEntity.getCount();
			misearch.UpdateUIhot(id, name, count);
		}
	}
	/*
	 * 历史搜索
	 */
	public void getHistorySearch(int position,int features){
		// Emptied before sending, so mlist holds no stores from the previous search until the
		// reply replaces it.
		mlist.clear();
		String searchKey=misearch.getSearchKey();
		Integer pageNumber=misearch.getPageNumber();
		Integer pageLength=misearch.getPageLenght();
		Double lat =misearch.getLat();
		Double lon=misearch.getlon();
		Double distance=misearch.getdistance();
		String order;
		// Position 0 keeps the view's own order; any other position is sent as its number in text,
		// so position 2 sends order "2".
		if(position==0){
			order=misearch.getOrder();
		}else{
			order=String.valueOf(position);
		}
		Integer desc=misearch.desc();
		Integer feature=null;
		// A features value of 0 uses the view's feature, 1 and 2 are sent as they are, and any
		// other value sends a null feature.
		if(features==0){
			feature=misearch.getfeature();
		}else if(features==1){
			feature=1;
		}else if(features==2){
			feature=2;
		}
		Integer typeid=misearch.getTypeId();
		searchService.getmyHistorySearch(searchKey, pageNumber, pageLength, lat, lon, distance, order, desc, feature, typeid,historycall);

	}
	/**
	 * Shared store list: cleared by getHistorySearch and getStroe, replaced by historycall, and
	 * read by myhandler when message 10 arrives.
	 */
	private List<MateriaNearShop> mlist = new ArrayList<MateriaNearShop>();
	/**
	 * Parses the store list off the main thread into mlist, then posts what 10 so myhandler passes
	 * mlist to the view. A failure passes an empty page, which ends the refresh or load-more.
	 */
	private Callback historycall = new Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
			// A failed status, a null result or a JSONException posts no message, so the view is
			// not told that this search ended.
			if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				if (serverReturn.getResult() != null) {
					Log.e("serverReturn", serverReturn.toString());
					Gson gson=new Gson();
					try {
						// only parsed to make sure the result is a JSON array
						JSONArray jsonArray = new JSONArray(serverReturn.getResult());
						Type listType = new TypeToken<ArrayList<MateriaNearShop>>(){}.getType();
						// Replaces the list object rather than filling it, so the handler reads
						// the list from the latest reply.
						mlist=gson.fromJson(serverReturn.getResult(),listType);
						myhandler.sendEmptyMessage(10);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		@Override
		public void onFailure(Request request, IOException e) {
			// A network failure still posts message 10, with an empty list.
			mlist = new ArrayList<MateriaNearShop>();
			myhandler.sendEmptyMessage(10);
		}
	};
	private Callback historycall1 = new Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
			if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
				if (serverReturn.getResult() != null) {
					Log.e("serverReturn", serverReturn.toString());
					Gson gson=new Gson();
					try {
						JSONArray jsonArray = new JSONArray(serverReturn.getResult());
						// Cleared before refilling, so each reply replaces the previous activity
						// list instead of adding to it.
						mylist.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							ActiveVo mSearchHistoryEntity =gson.fromJson(jsonObject.toString(), ActiveVo.class);  
							mylist.add(mSearchHistoryEntity);
						}
						// Handed to the view directly from the callback, not through myhandler.
						setHistorySearchUpdate1(mylist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		// A network failure gives the view no call at all.
		@Override
		public void onFailure(Request request, IOException e) {
		}
	};
	private List<ActiveVo> mylist=new ArrayList<ActiveVo>();
	private Handler myhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// Only message 10 is handled; any other code is ignored.
			switch(msg.what){
			/**
			 * 处理更新lv
			 */
			case 10:
				setHistorySearchUpdate(mlist);
				break;
		
			}
		}
		
	};
	/**
	 * 更新UI
	 * @param searchHistoryEntity
	 */
	private void setHistorySearchUpdate1(List<ActiveVo> searchHistoryEntity){

		misearch.UpdateHistory1(searchHistoryEntity);
	}
	/**
	 * 更新UI
	 * @param searchHistoryEntity
	 */
	private void setHistorySearchUpdate(List<MateriaNearShop> searchHistoryEntity){

		
		misearch.UpdateHistory(searchHistoryEntity);
	}
	//品牌折扣
	public void getBrand(){

		// The request carries page, page length, location, distance and code "1", and its reply
		// goes through historycall1 to UpdateHistory1.
		Integer pageNumber=misearch.getPageNumber();
		Integer pageLength=misearch.getPageLenght();
		Double lat =misearch.getLat();
		Double lon=misearch.getlon();
		Double distance=misearch.getdistance();
		misearch.getOrder();
		misearch.desc();
		misearch.getfeature();
		misearch.getTypeId();
		String code = "1";
		searchService.getACTIVESearch(pageNumber, pageLength, lat, lon, distance, code, historycall1);

	}
	//新店
	public void getNewStore(){

		Integer pageNumber=misearch.getPageNumber();
		Integer pageLength=misearch.getPageLenght();
		Double lat =misearch.getLat();
		Double lon=misearch.getlon();
		Double distance=misearch.getdistance();
		misearch.getOrder();
		misearch.desc();
		misearch.getfeature();
		misearch.getTypeId();
		String code = "2";
		searchService.getACTIVESearch(pageNumber, pageLength, lat, lon, distance, code, historycall1);

	}
	//返点
	public void getRebate(){

		Integer pageNumber=misearch.getPageNumber();
		Integer pageLength=misearch.getPageLenght();
		Double lat =misearch.getLat();
		Double lon=misearch.getlon();
		Double distance=misearch.getdistance();
		misearch.getOrder();
		misearch.desc();
		misearch.getfeature();
		misearch.getTypeId();
		String code = "3";
		searchService.getACTIVESearch(pageNumber, pageLength, lat, lon, distance, code, historycall1);

	}
	//全部条件
	public void getStroe(int page) {
		mlist.clear();
		String order;
		// searchKey is always null here, and order and feature always come from the view, unlike
		// in getHistorySearch.
		String searchKey=null;
		Integer pageNumber=misearch.getPageNumber();
		Integer pageLength=misearch.getPageLenght();
		Double lat =misearch.getLat();
		Double lon=misearch.getlon();
		Double distance=misearch.getdistance();
			order=misearch.getOrder();
			Log.e("serverReturn", order);
		Integer desc=misearch.desc();
		Integer feature=misearch.getfeature();
		Integer typeid=misearch.getTypeId();
		// Uses historycall, so the reply follows the same mlist and message 10 path as
		// getHistorySearch.
		searchService.getstroe(searchKey, pageNumber, pageLength, lat, lon, distance, order, desc, feature, typeid,historycall);
		
	}
}
