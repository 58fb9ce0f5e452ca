/*
 * Sends training requests to paths under Constant.BASE_URL, not Constant1, through one HttpUtil
 * created per instance: listing the user's trainings page by page, fetching one training by id,
 * and adding a training. Each method builds its form map and posts only when a Callback is given.
 * A null callback means no request at all and no error.
 */
package com.valretec.artisan1.main.http;

import android.text.TextUtils;

import com.valretec.artisan1.main.http.impl.ITrainService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 培训类型的相关服务 有自己的HttpUtil 全部提交post请求
 * 
 */
public class TrainService implements ITrainService{

    private HttpUtil httpUtil = null;
    private static final String QUERY_MY_TRAINS = "/front/train/myList.do";
    private static final String GET_TRAIN_DETAIL = "/front/train/detail.do";
    private static final String ADD_TRAIN = "/front/train/add.do";
    
    public TrainService() {
        httpUtil = new HttpUtil();
    }
    

    @Override
    public void getMyTrains(int pageNumber, int dateLen,
            Callback trainsCallback) {
        // With a null callback the method returns without sending anything or signalling an error.
        if (trainsCallback != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("pageNum", String.valueOf(pageNumber));
            // The dateLen argument goes out under the key "dataLen".
            paramsMap.put("dataLen", String.valueOf(dateLen));
            httpUtil.postData(Constant.BASE_URL + QUERY_MY_TRAINS, paramsMap,
                    trainsCallback);
        }
    }

    @Override
    public void getTrainDetail(int id, Callback trainDetailCallback) {
        if (trainDetailCallback != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("id", String.valueOf(id));
            httpUtil.postData(Constant.BASE_URL + GET_TRAIN_DETAIL, paramsMap,
                    trainDetailCallback);
        }
    }


    @Override
    public void addTrain(int categoryId, String content,
            Callback addTrainCallback) {
        if (addTrainCallback != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("categoryId", String.valueOf(categoryId));
            // TextUtils.isEmpty treats both null and "" as empty, so the content key is left out
            // in those cases and only categoryId is posted.
            if (!TextUtils.isEmpty(content)) {
                paramsMap.put("content", String.valueOf(content));
            }
            httpUtil.postData(Constant.BASE_URL + ADD_TRAIN, paramsMap,
                    addTrainCallback);
        }
    }

}
