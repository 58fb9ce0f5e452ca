/*
 * Builds form-parameter maps for shop, rebate, hot-word and activity searches and posts each one
 * to a path under Constant1.BASE_URL through one HttpUtil owned by the instance. No method reads
 * or handles the response itself; the caller's okhttp3 Callback receives it. The numeric arguments
 * are turned into text with String.valueOf, so a null Integer or Double is sent as the text
 * "null". The shop-list methods send a fixed distance of 5000000, the activity search sends 1000,
 * and only the keyword search passes the caller's distance through.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;
import android.util.Log;

import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class SearchService  {
	private static final String HOT_SEARCH = "/front/index/listWord.do?";
	/**
	 * STROE holds the same path as HISTORY_SEARCH, so getHistorySearch, getstroe and
	 * getmyHistorySearch all post to one endpoint and differ only in the keys they fill.
	 */
	private static final String HISTORY_SEARCH = "/front/tshop/list.do?";
	private static final String STROE="/front/tshop/list.do?";//商家店铺列表
	private static final String REBATE="/front/tshop/listRebate.do";//返利店铺列表
	private static final String NEW_STROE="/front/tshop/listBestNew.do";//最新店铺和精选店铺列表
	private static final String ACTIVE="/front/tactivity/listActivity.do?";
	/**
	 * Created in the constructor and never replaced; the Context argument is not kept.
	 */
	private HttpUtil httpUtil = null;

	public SearchService(Context context) {
		httpUtil = new HttpUtil();
	}

	//获取热搜
	public void getHotSearch(Callback callback){
		
		// A null map is handed over, so this request carries no form fields of its own.
		httpUtil.postData(Constant1.BASE_URL + HOT_SEARCH, null, callback);
	}
	//店铺列表搜索，距离固定
	public void getHistorySearch(String mySearchKey,Integer pageNumber,
			Integer leng,Double lat,Double lon,Double distance,String order,Integer desc,Integer feature,Integer typeid,Callback callback){
		// Each key is put once into a fresh map per call, so repeated calls never share or
		// accumulate parameters.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pageNum", String.valueOf(pageNumber));
		paramsMap.put("pageLeng", String.valueOf(leng));
		//lat纬度，lon经度
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		// The distance sent is the fixed text "5000000", whatever value is passed as distance.
		paramsMap.put("distance",String.valueOf(5000000));
		
		// order is put without conversion, so a null order is stored as a null map value rather
		// than the text "null".
		paramsMap.put("order", order);
		paramsMap.put("desc", String.valueOf(desc));
		paramsMap.put("feature", String.valueOf(feature));
		// The type filter goes under the lowercase key "typeid" here, while getstroe uses "typeId"
		// and getRebate uses "type".
		paramsMap.put("typeid", String.valueOf(typeid));
		httpUtil.postData(Constant1.BASE_URL+STROE, paramsMap, callback);
	}
	//最新店铺搜索
	public void getnewStroe(String mySearchKey,Integer pageNumber,
			Integer leng,Double lat,Double lon,Double distance,String order,Integer desc,Integer feature,Integer typeid,Callback call){
		// Fills the same keys and values as getHistorySearch; only the target path NEW_STROE
		// differs.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pageNum", String.valueOf(pageNumber));
		paramsMap.put("pageLeng", String.valueOf(leng));
		//lat纬度，lon经度
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		paramsMap.put("distance",String.valueOf(5000000));
		
		paramsMap.put("order", order);
		paramsMap.put("desc", String.valueOf(desc));
		paramsMap.put("feature", String.valueOf(feature));
		paramsMap.put("typeid", String.valueOf(typeid));
		
		httpUtil.postData(Constant1.BASE_URL+NEW_STROE, paramsMap, call);
	}
	//返利列表
	public void getRebate(String mySearchKey,Integer pageNumber,
			Integer leng,Double lat,Double lon,Double distance,String order,Integer desc,Integer feature,Integer typeid,Callback rebatecall){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pageNum", String.valueOf(pageNumber));
		paramsMap.put("pageLeng", String.valueOf(leng));
		// The typeid argument goes out under "type", and no "typeid" key is added, unlike the
		// other shop lists.
		paramsMap.put("type", String.valueOf(typeid));
		//lat纬度，lon经度
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		paramsMap.put("distance",String.valueOf(5000000));
		
		paramsMap.put("order", order);
		paramsMap.put("desc", String.valueOf(desc));
		paramsMap.put("feature", String.valueOf(feature));
		httpUtil.postData(Constant1.BASE_URL+REBATE, paramsMap, rebatecall);
	}
	//店铺列表
	public void getstroe(String mySearchKey,Integer pageNumber,
			Integer leng,Double lat,Double lon,Double distance,String order,Integer desc,Integer feature,Integer typeid,Callback satorecall){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pageNum", String.valueOf(pageNumber));
		paramsMap.put("pageLeng", String.valueOf(leng));
		//lat纬度，lon经度
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		paramsMap.put("distance",String.valueOf(5000000));
		
		paramsMap.put("order", order);
		paramsMap.put("desc", String.valueOf(desc));
		paramsMap.put("feature", String.valueOf(feature));
		// Camel-case key "typeId", the only place that spelling is used.
		paramsMap.put("typeId", String.valueOf(typeid));
		httpUtil.postData(Constant1.BASE_URL +STROE, paramsMap, satorecall);
	}
	//按关键字和距离搜索商家
	public void getmyHistorySearch(String mySearchKey,Integer pageNumber,
			Integer leng,Double lat,Double lon,Double distance,String order,Integer desc,Integer feature,Integer typeid,Callback callback){
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The only method that sends searchKey; a null key is stored as a null value.
		paramsMap.put("searchKey", mySearchKey);
		paramsMap.put("pageNum", String.valueOf(pageNumber));
		paramsMap.put("pageLeng", String.valueOf(leng));
		//lat纬度，lon经度
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		// The only shop search that forwards the caller's distance, e.g. 3000.0 is sent as
		// "3000.0".
		paramsMap.put("distance", String.valueOf(distance));
		
		paramsMap.put("order", order);
		paramsMap.put("desc", String.valueOf(desc));
		paramsMap.put("feature", String.valueOf(feature));
		paramsMap.put("typeid", String.valueOf(typeid));
		httpUtil.postData(Constant1.BASE_URL + HISTORY_SEARCH, paramsMap, callback);
	}
	
	//活动列表，按type区分
	public void getACTIVESearch(Integer pageNumber,
			Integer leng,Double lat,Double lon,Double distance,String type,Callback callback){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pageNum", String.valueOf(pageNumber));
		paramsMap.put("pageLeng", String.valueOf(leng));
		//lat纬度，lon经度
		paramsMap.put("lat", String.valueOf(lat));
		paramsMap.put("lon", String.valueOf(lon));
		// The activity radius is fixed at the text "1000"; the distance argument is not read.
		paramsMap.put("distance", String.valueOf(1000*1));
		// type is already a String and is sent unchanged, e.g. "2" stays "2".
		paramsMap.put("type", type);
		Log.d("getACTIVESearch", "lat:"+lat+"  lon:"+lon);
		httpUtil.postData(Constant1.BASE_URL + ACTIVE, paramsMap, callback);
	}
	
}
