/*
 * Sends the question-and-answer ("exchange") requests: listing questions, replies and the user's
 * own exchanges, posting a question or an answer, and uploading pictures for a question. All go
 * through one HttpUtil, with URLs built from Constant.BASE_URL plus a fixed path. Most methods are
 * void and deliver the server answer to a Callback, returning early without a request when the
 * callback (and for posts, the content) is null. addAsk and uploadAskPic also have overloads
 * without a callback that return HttpUtil's ServerReturn directly and skip these checks.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.impl.IExchangeService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 交流相关的Http请求客户端类
 */
public class ExchangeService implements IExchangeService {
	/*
	 * 服务名设置区
	 */
	// 查询所有交流问题
	private static final String QUERY_ASKS = "/front/exchange/answerList.do?";
	// 添加 问答 相关的回复
	private static final String ADD_ANSWER = "/front/exchange/addAnswer.do?";
	// 添加 问题
	private static final String ADD_ASK = "/front/exchange/addAskAnyone.do";
	// 查询我的问答记录
	private static final String QUERY_MY_EXCHANGES = "/front/exchange/list.do?";
	// 查询交流回复信息
	private static final String QUERY_REPLY = "/front/exchange/answer/list.do";
	// 上传交流相关的图片
	private static final String UPLOAD_ASK_PIC = "/uploadfile/upload/exchange/uploadExchangeImge.do";
	/**
	 * Public so other code can build image addresses; it is computed once, when the class loads,
	 * from the value Constant.BASE_URL has at that time.
	 */
	public static final String URL_GET_ASK_PIC = new StringBuffer().append(Constant.BASE_URL)
			.append("/uploadfile/exchange/exchangeImg/").toString();
	private static final String UPLOAD_ALBUM_PIC = "/uploadfile/upload/customer/uploadArtisanPhotoAlbum.do";

	private HttpUtil httpUtil = null;
	
	public ExchangeService() {
		// 构造HTTP工具类
		httpUtil = new HttpUtil();
	}

	/**
	 * techCategoryId is an Integer so null can mean "no filter": the key is then left out of the
	 * map rather than sent as "null", so null, 1, 10 posts {"pageNum":"1","dataLen":"10"}.
	 */
	@Override
	public void queryAsks(Integer techCategoryId, int pageNum, int dataLen,
			Callback callback) {

		if (callback == null) {
			return;
		}
		// 准备请求数据集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 根据手艺类目ID进行查询，没有该值时，请求全部
		if (techCategoryId != null) {
			paramsMap.put("techCategoryId", String.valueOf(techCategoryId));
		}
		paramsMap.put("pageNum", String.valueOf(pageNum));
		paramsMap.put("dataLen", String.valueOf(dataLen));

		// 发出HTTP请求，请求后台查询问题列表的接口
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_ASKS).toString(), paramsMap, callback);
	}

	@Override
	public void addAnswer(int exchangeId, String content, Callback callback) {

		if (callback == null || content == null) {
			return;
		}
		// 准备请求数据集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("exchangeId", String.valueOf(exchangeId));
		paramsMap.put("content", content);

		// 发出HTTP请求，请求后台提供的回复交流问题的接口
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ADD_ANSWER).toString(), paramsMap, callback);
	}

	@Override
	public void addAsk(int artisanId, int technologyCategoryId, String title,
			String content, Callback callback) {
		if (callback == null || content == null) {
			return;
		}
		// 准备请求数据集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("artisanId", String.valueOf(artisanId));
		paramsMap.put("technologyCategoryId",
				String.valueOf(technologyCategoryId));
		paramsMap.put("title", title);
		paramsMap.put("content", content);

		// 发出HTTP请求，请求后台添加交流信息的接口
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ADD_ASK).toString(), paramsMap, callback);

	}

	/**
	 * Same request as the callback version of addAsk, but the result comes back as the return
	 * value and no argument is checked before sending.
	 */
	@Override
	public ServerReturn addAsk(int artisanId, int technologyCategoryId,
			String title, String content) {

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("artisanId", String.valueOf(artisanId));
		paramsMap.put("technologyCategoryId",
				String.valueOf(technologyCategoryId));
		paramsMap.put("title", title);
		paramsMap.put("content", content);
		return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(ADD_ASK).toString(), paramsMap);

	}

	/**
	 * An empty file map is treated like a missing one, so no upload is sent with zero files;
	 * otherwise the map goes to postFile as is, with exchangeId as the only form field.
	 */
	@Override
	public void uploadAskPic(Map<String, File> fileMap, int exchangeId,
			Callback callback) {

		if (fileMap == null || fileMap.size() < 1 || callback == null) {
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("exchangeId", String.valueOf(exchangeId));

		httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL)
				.append(UPLOAD_ASK_PIC).toString(), paramsMap, fileMap, null,
				callback);

	}

	/**
	 * Returning variant of the upload; with no guard here, a null or empty fileMap is handed to
	 * postFile unchanged.
	 */
	@Override
	public ServerReturn uploadAskPic(Map<String, File> fileMap, int exchangeId) {

		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("exchangeId", String.valueOf(exchangeId));

		return httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL)
				.append(UPLOAD_ASK_PIC).toString(), paramsMap, fileMap, null);

	}

	/**
	 * As in queryAsks, a null type is left out of the request instead of being sent.
	 */
	@Override
	public void queryMyExchanges(Integer type, int pageNum, int dataLen,
			Callback callback) {

		if (callback == null) {
			return;
		}
		// 准备请求数据集合
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 根据类型进行查询，没有该值时，请求全部
		if (type != null) {
			paramsMap.put("type", String.valueOf(type));
		}
		paramsMap.put("pageNum", String.valueOf(pageNum));
		paramsMap.put("dataLen", String.valueOf(dataLen));

		// 发出HTTP请求，请求后台查询我的问答记录的接口
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_MY_EXCHANGES).toString(), paramsMap, callback);

	}

	/**
	 * exchangeId is optional in the same way and is only sent as a field when present.
	 */
	@Override
	public void queryReplys(Integer exchangeId, int pageNum, int dataLen,
			Callback callback) {

		if (callback == null) {
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		if (exchangeId != null) {
			paramsMap.put("exchangeId", String.valueOf(exchangeId));
		}
		paramsMap.put("pageNum", String.valueOf(pageNum));
		paramsMap.put("dataLen", String.valueOf(dataLen));

		// 发出HTTP请求，请求后台查询问题回复信息的接口
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_REPLY).toString(), paramsMap, callback);
	}
}
