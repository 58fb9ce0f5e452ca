/*
 * Sends two POSTs without form fields, an artisan sign-in and a lookup of today's lucky artisan.
 * Each goes through a HttpUtil made in the constructor and only when a Callback is given, which
 * then receives the response.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.http.impl.IFunService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import okhttp3.Callback;

/**
 * 娱乐模块的网络服务类
 */
public class FunService implements IFunService {

	private static final String ARTISAN_SIGN_IN = "/front/artisan/signIn.do";
	private static final String QUERY_LUCKY_ARTISAN = "/front/artisan/luck/today.do";

	private HttpUtil httpUtil = null;

	public FunService() {
		// 初始化HTTP工具类
		httpUtil = new HttpUtil();
	}

	/**
	 * A null map is passed because the request carries no form fields; a null callback ends the
	 * call before any request.
	 */
	@Override
	public void artisanSignIn(Callback callback) {
		// 入参校验区
		if (callback == null)
			return;

		/*
		 * 调用HTTP工具类发出HTTPPOST请求，请求后台提供的手艺人签到服务
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ARTISAN_SIGN_IN).toString(), null, callback);

	}

	@Override
	public void getLuckArtisan(Callback callback) {
		// 入参校验区
		if (callback == null)
			return;

		/*
		 * 调用HTTP工具类发出HTTPPOST请求，请求后台提供的查询当日幸运手艺人信息服务
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_LUCKY_ARTISAN).toString(), null, callback);

	}

}
