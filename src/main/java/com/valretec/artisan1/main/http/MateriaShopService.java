/*
 * Requests material shops near a point and downloads a shop logo. Both post to paths under
 * Constant1.BASE_URL through a HttpUtil built in the constructor, and both results go to the
 * supplied Callback.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;

import com.valretec.artisan1.main.http.impl.IMateriaShopService;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 材料商店Http请求客户端工具类
 */
public class MateriaShopService implements IMateriaShopService {
	/*
	 * 请求地址设置区
	 */
	public static final String MATERIA_NEAR_SHOP = "/front/index/listIndexShop.do?";
	public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
	
	private HttpUtil httpUtil = null;

	public MateriaShopService(Context mContext) {

		// 初始化网络请求工具类对象
		this.httpUtil = new HttpUtil();

	}

	/**
	 * Latitude and longitude go out as the strings passed in, and pagenum as its decimal string,
	 * so 3 becomes "3".
	 */
	@Override
	public void getNearShop(double distance, String lat, String lon, int pagenum, int pageLenght, Callback call) {

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("distance", String.valueOf(distance) + "");

		paramsMap.put("lat", lat);
		paramsMap.put("lon", lon);
		paramsMap.put("pageNum", String.valueOf(pagenum));
		paramsMap.put("pageLeng", String.valueOf(50));
		paramsMap.put("distance", String.valueOf(1000000));
		httpUtil.postData(new StringBuffer().append(
				Constant1.BASE_URL).append(MATERIA_NEAR_SHOP).toString(), paramsMap, call);

	}

	/**
	 * Posts the file name under "fileName" to the same download path that
	 * GoodsCategoryService.getLogoImage uses, returning the answer through the Callback.
	 */
	public void getLogoImage(String uri, Callback call) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("fileName", uri);
		httpUtil.postData(new StringBuffer().append(
				Constant1.BASE_URL).append(LOGO_IMAGE).toString(), map, call);

	}

	
	
}
