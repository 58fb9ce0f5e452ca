/*
 * Builds form parameter maps for four customer-contact endpoints (list, delete, update, add) and
 * posts each to Constant1.BASE_URL plus the endpoint path through one shared HttpUtil. None of the
 * methods returns a result; the caller's okhttp Callback is passed on to postData unchanged, so
 * callers learn the outcome through that callback.
 */
package com.valretec.artisan1.main.activity.shop;

import android.util.Log;

import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 业务逻辑实现类。
 */
public class AddressService {

    // 获取历史接口
    private static final String HistoryAddress = "/front/customercontacts/list.do";
    // 删除历史地址接口
    private static final String DeleteAddress = "/front/customercontacts/delete.do";
    // 修改地址接口
    private static final String ModifyAddress = "/front/customercontacts/update.do";
    // 添加地址接口
    private static final String AddAddress = "/front/customercontacts/add.do";


    // 网路请求工具类
    private HttpUtil httpUtil = null;

    public AddressService() {

        // 实例化网络请求工具
        httpUtil = new HttpUtil();
    }

    /**
     * 获取历史地址
     *
     * @param pageNum   页数
     * @param pageLeng  每页条数
     * @param callback  http回调接口
     */
    public void getHistoryAddress(String pageNum, String pageLeng,
                                  Callback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNum", pageNum);
        // The page size is sent under the form key dataLen.
        map.put("dataLen", pageLeng);
        httpUtil.postData(Constant1.BASE_URL
                + HistoryAddress, map, callback);
    }

    /**
     * @param uid      地址id
     * @param callback http回调接口
     */
    public void deleteAddress(String uid, Callback callback) {

        Map<String, String> map = new HashMap<String, String>();
        // The contact's id is the only parameter the delete endpoint receives.
        map.put("id", uid);

        httpUtil.postData(Constant1.BASE_URL
                + DeleteAddress, map, callback);
    }

    /**
     * Parameter names and form keys differ: receiver is sent as phone, address as lbsaAddress and
     * houseNum as address. Callers must therefore pass the arguments in exactly this order.
     */
    public void modifyAddress(String name, String sex, String receiver, String address, String houseNum, String edit_id, Callback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("sex", sex);
        map.put("phone", receiver);
        map.put("lbsaAddress", address);
        map.put("address", houseNum);
        map.put("id", edit_id);

        httpUtil.postData(Constant1.BASE_URL
                + ModifyAddress, map, callback);

    }

    /**
     * Coordinates are passed on as strings, with lng under the key lon; the log call only records
     * the endpoint path.
     */
    public void addAddress(String receiver, String phone, String lng, String lat, String address, Callback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("name", receiver);
        map.put("lon", lng);
        map.put("phone", phone);
        map.put("address", address);
        map.put("lat", lat);
        Log.e("onResponse", "AddAddressActivity" + AddAddress);


        httpUtil.postData(Constant1.BASE_URL
                + AddAddress, map, callback);


    }
}
