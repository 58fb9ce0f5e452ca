/*
 * Queries shops near a location and downloads a shop logo by file name, posting to paths under
 * Constant1.BASE_URL rather than Constant.BASE_URL. The shop search returns the Map from
 * HttpUtil.postDataMap as its result, while the logo call hands its response to a Callback.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;

import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 商店相关的Http请求客户端工具类
 */
public class GoodsCategoryService {
	/*
	 * 请求地址设置区
	 */
	public static final String MATERIA_NEAR_SHOP = "/front/tshop/list.do?";
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	
	private HttpUtil httpUtil = null;

	public GoodsCategoryService(Context mContext) {

		// 初始化网络请求工具类对象
		this.httpUtil = new HttpUtil();

	}

	/**
	 * Every argument is sent as a string field without checks; the page length goes out under the
	 * key "pageLeng", so pageLenght "20" is sent as "pageLeng":"20".
	 */
	public Map getShop(String distance, String lat, String lon, String pagenum, String pageLenght, String order, String desc, String feature, String typeId) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("distance", String.valueOf(distance) + "");

		paramsMap.put("lat", lat);
		paramsMap.put("lon", lon);
		paramsMap.put("pageNum", String.valueOf(pagenum));
		paramsMap.put("pageLeng", String.valueOf(pageLenght));
		paramsMap.put("order",order);
		paramsMap.put("desc", desc);
		paramsMap.put("feature", feature);
		paramsMap.put("typeId", typeId);
		return httpUtil.postDataMap(new StringBuffer().append(
				Constant1.BASE_URL).append(MATERIA_NEAR_SHOP).toString(), paramsMap);

	}

	public void getLogoImage(String uri, Callback call) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("fileName", uri);
		httpUtil.postData(new StringBuffer().append(
				Constant1.BASE_URL).append(LOGO_IMAGE).toString(), map, call);

	}

	
	
}
