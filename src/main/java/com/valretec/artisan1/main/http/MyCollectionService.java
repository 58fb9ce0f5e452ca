/*
 * Posts shop-collection requests through one HttpUtil built in the constructor: it lists collected
 * shops for a given location and cancels a collection. Each URL is Constant1.BASE_URL plus a fixed
 * path. Neither method checks its arguments, and results reach the OkHttp callback.
 */
package com.valretec.artisan1.main.http;

import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

public class MyCollectionService {

    private HttpUtil httpUtil=null;

    public static final String CANCEL_COLLECTION="/front/shopCollect/collect.do";
    public static final String GET_COLLECTION="/front/shopCollect/list.do";

    public MyCollectionService(){
        httpUtil=new HttpUtil();
    }

    /**
     * 获取收藏夹的店铺列表
     * @param pagenum
     * @param pageLenght
     * @param callback
     */
    public void getCollectionList(String lat, String lon, int pagenum, int pageLenght, Callback callback){
        // lat and lon go into the map as given, null included. The page size is sent under the key
        // pageLeng, not dataLen as in the other services.
        Map<String,String> paramsMap=new HashMap<>();
        paramsMap.put("lat",lat);
        paramsMap.put("lon",lon);
        paramsMap.put("pageNum", String.valueOf(pagenum));
        paramsMap.put("pageLeng", String.valueOf(pageLenght));
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(GET_COLLECTION).toString(),paramsMap,callback);
    }

    /**
     * 取消收藏
     * @param id
     * @param callback
     */
    public void cancelCollection(int id,Callback callback){
        Map<String,String> paramsMap=new HashMap<>();
        // The collection is identified only by this id; no other field goes to the collect
        // endpoint.
        paramsMap.put("id",String.valueOf(id));
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CANCEL_COLLECTION).toString(),paramsMap,callback);
    }



}
