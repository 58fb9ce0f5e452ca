/*
 * Sends the artisan-contact requests as POSTs through one HttpUtil built in the constructor:
 * checking whether a customer has already bought a contact, fetching the contact fee for a type,
 * and buying a contact. Each method turns its int argument into a string in a fresh map and joins
 * Constant.BASE_URL with a fixed path. It then hands the map and the caller's Callback to
 * HttpUtil.postData, so results reach the caller only through that callback.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.http.impl.IArtisanContactService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 请求手艺人联系方式的网络服务类
 */
public class ArtisanContactService implements IArtisanContactService {

	/*
	 * 相关服务名设置区
	 */
	private static final String BUY_ARTISAN_CONTACT = "/front/customer/buyContact.do";
	// 查询是否已经购买过联系方式
	private static final String ARTISAN_HAVE_SEEN = "/front/customer/artisanContact/isHaveSeen.do";
	private static final String ARTISAN_CONTACT_FEE = "/front/free/find.do?";

	/**
	 * Created once per service instance in the constructor and reused by every request method.
	 */
	private HttpUtil httpUtil = null;

	public ArtisanContactService() {
		// 构造HTTP工具类
		httpUtil = new HttpUtil();
	}

	@Override
	public void isBoughtContact(int customerId, Callback callback) {
		/*
		 * 准备请求数据
		 */
		// 准备数据集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 设置用户ID
		paramsMap.put("customerId", String.valueOf(customerId));

		/*
		 * 发出HTTP请求，请求后台提供的查询是否已购买联系方式的服务
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ARTISAN_HAVE_SEEN).toString(), paramsMap, callback);
	}

	@Override
	public void getArtisanContactFee(int type, Callback callback) {
		// Unlike the other two methods, the fee lookup sends "type" rather than "customerId"; for
		// type 2 the map holds {"type":"2"}.
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 设置类型
		paramsMap.put("type", String.valueOf(type));

		
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ARTISAN_CONTACT_FEE).toString(), paramsMap, callback);

	}

	@Override
	public void buyArtisanContact(int customerId, Callback callback) {
		/*
		 * 准备请求数据
		 */
		// 准备数据集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 设置用户ID
		paramsMap.put("customerId", String.valueOf(customerId));

		/*
		 * 发出HTTP请求，请求后台提供的购买联系方式服务
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(BUY_ARTISAN_CONTACT).toString(), paramsMap, callback);
	}

}
