/*
 * Manages a customer's saved contacts over POST: add, update, delete, mark as default, fetch one
 * by id, and list a page. Every method first rejects any null argument, including the callback, by
 * returning null without sending anything. Otherwise it fills a new string map, joins
 * Constant.BASE_URL with its path, and returns the okhttp Call that HttpUtil.postData gives back,
 * while the response goes to the Callback. Callers therefore must treat a null return as "request
 * not sent" and a non-null Call as the request in flight.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.http.impl.ICustomerContactService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 用户联系方式操作的HTTP客户端工具类
 */
public class CustomerContactService implements ICustomerContactService {

	/*
		 * 服务名设置区
		 */

	private static final String ADD_CONTACT = "/front/customercontacts/add.do";
	private static final String UPDATE_CONTACT = "/front/customercontacts/update.do";
	private static final String DELETE_CONTACT = "/front/customercontacts/delete.do";
	private static final String SET_DEFAULT_CONTACT = "/front/customercontacts/setDefault.do";
	private static final String QUERY_CONTACT = "/front/customercontacts/detail.do";
	private static final String QUERY_CONTACTS = "/front/customercontacts/list.do";

	/**
	 * Shared by all six methods and built once in the constructor.
	 */
	private HttpUtil httpUtil = null;

	private String TAG = CustomerContactService.class.getSimpleName();

	public CustomerContactService() {
		httpUtil = new HttpUtil();
	}

	/**
	 * Coordinates are boxed Doubles so a missing value is caught by the null check; String.valueOf
	 * then turns 116.38 into "116.38" before it is sent.
	 */
	@Override
	public Call addCustomerContact(String name, String phone, String address,
			Double lon, Double lat, Callback callback) {
		// 准备发出数据的数据包
		Map<String, String> paramsMap = null;

		/**
		 * 入参校验区 任一参数为空时返回null
		 */
		if (name == null || phone == null || address == null || lon == null
				|| lat == null || callback == null) {
			// Returning before the map is built means a partly filled request is never sent.
			return null;
		}

		paramsMap = new HashMap<String, String>();
		paramsMap.put("name", name);
		paramsMap.put("phone", phone);
		paramsMap.put("address", address);
		paramsMap.put("lon", String.valueOf(lon));
		paramsMap.put("lat", String.valueOf(lat));
		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ADD_CONTACT).toString(), paramsMap, callback);

	}

	/**
	 * Sends the same fields as addCustomerContact plus the id of the contact being changed; id 7
	 * becomes "id":"7".
	 */
	@Override
	public Call updateCustomerContact(Integer id, String name, String phone,
			String address, Double lon, Double lat, Callback callback) {

		// 准备提交的数据
		Map<String, String> paramsMap = null;
		/**
		 * 入参校验区 任一参数为空时返回null
		 */
		if (id == null || name == null || phone == null || address == null
				|| lon == null || lat == null || callback == null) {
			return null;
		}

		paramsMap = new HashMap<String, String>();
		// 入参数据装入集合
		paramsMap.put("id", String.valueOf(id));
		paramsMap.put("name", name);
		paramsMap.put("phone", phone);
		paramsMap.put("address", address);
		paramsMap.put("lon", String.valueOf(lon));
		paramsMap.put("lat", String.valueOf(lat));
		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(UPDATE_CONTACT).toString(), paramsMap, callback);
	}

	/**
	 * Delete, set-default and detail share one shape: a single "id" entry posted to their own
	 * path.
	 */
	@Override
	public Call deleteCustomerContact(Integer id, Callback callback) {
		Map<String, String> paramsMap = null;
		/**
		 * 入参校验区 任一参数为空时返回null
		 */
		if (id == null || callback == null) {
			return null;
		}

		// 准备提交的数据
		paramsMap = new HashMap<String, String>();
		// 添加服务器要求的id
		paramsMap.put("id", String.valueOf(id));

		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(DELETE_CONTACT).toString(), paramsMap, callback);
	}

	@Override
	public Call setDefaultCustomerContact(Integer id, Callback callback) {
		/*
		 * 准备请求数据
		 */
		Map<String, String> paramsMap = null;

		/**
		 * 入参校验区 任一参数为空时返回null
		 */
		if (id == null || callback == null) {
			return null;
		}
		// 入参装入集合
		paramsMap = new HashMap<String, String>();
		paramsMap.put("id", String.valueOf(id));

		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(SET_DEFAULT_CONTACT).toString(), paramsMap, callback);
	}

	@Override
	public Call getCustomerContactDetail(Integer id, Callback callback) {
		/*
		 * 准备请求数据
		 */
		Map<String, String> paramsMap = null;

		/**
		 * 入参校验区 任一参数为空时返回null
		 */
		if (id == null || callback == null) {
			return null;
		}
		// 装入集合
		paramsMap = new HashMap<String, String>();
		paramsMap.put("id", String.valueOf(id));

		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_CONTACT).toString(), paramsMap, callback);
	}

	/**
	 * Both paging values must be non-null; pageNum 2 with dataLen 10 is posted as
	 * {"pageNum":"2","dataLen":"10"}.
	 */
	@Override
	public Call queryCustomerContacts(Integer pageNum, Integer dataLen,
			Callback callback) {
		Map<String, String> paramsMap = null;

		/**
		 * 入参校验区 任一参数为空时返回null
		 */
		if (pageNum == null || dataLen == null || callback == null) {
			return null;
		}
		// 准备提交的数据
		paramsMap = new HashMap<String, String>();
		paramsMap.put("pageNum", String.valueOf(pageNum));
		paramsMap.put("dataLen", String.valueOf(dataLen));
		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_CONTACTS).toString(), paramsMap, callback);

	}

}
