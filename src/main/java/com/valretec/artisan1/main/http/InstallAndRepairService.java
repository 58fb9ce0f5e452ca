/*
 * Fetches install-and-repair categories over POST: parent categories by type, a page of child
 * categories under a parent, and hot child categories by type. The paths are the same ones
 * CategoryService uses. Each method likewise skips the request when the callback is null and
 * otherwise posts its string map to Constant.BASE_URL plus the path, through a HttpUtil created in
 * the constructor.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.http.impl.IInstallAndRepairService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 查询安装维修相关信息的网络服务类
 */
public class InstallAndRepairService implements IInstallAndRepairService {

	/*
	 * 相关服务名设置区
	 */
	// 查询二级目录的HTTP服务
	private static final String QUERY_SON_CATEGORY = "/front/project/findByParentId.do";
	// 请求Java端查询所有父级项目类目数据
	private static final String QUERY_PARENT_CATEGORY = "/front/project/findParentCategory.do";
	// 查询 热门子类目
	private static final String QUERY_HOT_SON_CATEGORY = "/front/project/findHotProject.do";

	private HttpUtil httpUtil = null;

	public InstallAndRepairService() {
		httpUtil = new HttpUtil();
	}

	@Override
	public void getParentCategory(int type, Callback callback) {
		// 入参校验
		if (callback == null) {
			return;
		}
		// 准备提交的数据
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The type goes out as its decimal string, so 1 becomes "1".
		paramsMap.put("type", String.valueOf(type));

		/*
		 * 调用http客户端发出HTTPPOST请求，请求后台提供的获取 父级项目类目数据的服务
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_PARENT_CATEGORY).toString(), paramsMap, callback);
	}

	/**
	 * parentId selects the parent whose children are listed, and pageNum with dataLen page them;
	 * 4, 2, 15 posts {"parentId":"4","pageNum":"2","dataLen":"15"}.
	 */
	@Override
	public void getSonCategory(int parentId, int pageNum, int dataLen,
			Callback callback) {
		// 入参校验区
		if (callback == null) {
			return;
		}
		// 准备提交的数据
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("parentId", String.valueOf(parentId));
		paramsMap.put("pageNum", String.valueOf(pageNum));
		paramsMap.put("dataLen", String.valueOf(dataLen));

		/*
		 * 调用http客户端发出HTTPPOST请求，请求后台提供的获取二级类目数据服务 POST
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_SON_CATEGORY).toString(), paramsMap, callback);

	}

	/**
	 * Hot children are requested by type alone, with no paging fields.
	 */
	@Override
	public void getHotSonCategory(int type, final Callback callback) {
		// 入参校验区
		if (callback == null) {
			return;
		}
		// 准备提交的数据
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", String.valueOf(type));

		/*
		 * 调用http客户端发出HTTPPOST请求，请求后台提供的获取 热门子类目数据的服务
		 */
		httpUtil.postData(new StringBuffer().append(Constant.BASE_URL)
				.append(QUERY_HOT_SON_CATEGORY).toString(), paramsMap, callback);

	}

}
