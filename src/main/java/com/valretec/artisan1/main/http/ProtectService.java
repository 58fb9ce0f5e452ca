/*
 * Sends requests about foreman rights entries: adding one, listing the user's own, listing those
 * related to a title, fetching one by id, and listing title models. Each method builds a string
 * map, appends its path to Constant1.BASE_URL and posts through the single HttpUtil made in the
 * constructor, handing the response to the callback. Every method returns without sending anything
 * when the callback is null, and some also require non-null strings.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.http.impl.IProtectService;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 工长权益接口实现类
 */
public class ProtectService implements IProtectService {

    private HttpUtil httpUtil = null;
    /**
     * Paths are appended to Constant1.BASE_URL unchanged, so trailing "?" marks stay in the URL
     * given to HttpUtil.
     */
    private static final String QUERY_PROTECT_MODEL = "/front/rights/title/list.do";
    private static final String ADD_PROTECT = "/front/rights/add.do?";
    private static final String QUERY_MY_PROTECT = "/front/rights/myList.do?";
    private static final String QUERY_RELATE_PROTECT = "/front/rights/relatedList.do?";
    private static final String GET_PROTECT_DETAIL = "/front/rights/detail.do?";

    public ProtectService() {
        httpUtil = new HttpUtil();
    }

    @Override
    public void addProtect(String title, String reason, String result, Callback callback) {
        // title, reason and result are all required; if any of them, or the callback, is null, the
        // call is silently dropped and the callback never fires.
        if (callback != null && title != null && reason != null && result != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("title", title);
            paramsMap.put("reason", reason);
            paramsMap.put("result", result);
            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(ADD_PROTECT).toString(), paramsMap, callback);
        }
    }

    @Override
    public void getMyProtects(int pageNum, int dataLen, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // The paging values are always sent; pageNum and dataLen are not range-checked here.
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));
            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(QUERY_MY_PROTECT).toString(), paramsMap, callback);
        }

    }

    @Override
    public void getRelateProtects(String title, int pageNum, int dataLen, Callback callback) {
        if (callback != null && title != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // title is already known to be non-null here, so String.valueOf returns that same
            // text.
            paramsMap.put("title", String.valueOf(title));
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));
            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(QUERY_RELATE_PROTECT).toString(), paramsMap, callback);
        }

    }

    /**
     * 获取权益详情
     * @param id 权益id
     */
    @Override
    public void getProtectDetail(int id, Callback callback){
        if (callback != null ) {
            Map<String, String> paramsMap = new HashMap<>();
            // Only the id is sent, and only when a callback is present.
            paramsMap.put("id", String.valueOf(id));
            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(GET_PROTECT_DETAIL).toString(), paramsMap, callback);
        }
    }


    @Override
    public void getProtectModels(int pageNum, int dataLen, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // Sends the same pageNum and dataLen pair as getMyProtects, but to the title-model
            // list endpoint.
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));
            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(QUERY_PROTECT_MODEL).toString(), paramsMap, callback);
        }
    }


}
