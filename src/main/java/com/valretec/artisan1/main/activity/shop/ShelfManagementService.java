/*
 * Wraps the shop's shelf and product endpoints. Each method builds a URL from Constant1.BASE_URL
 * plus a fixed path and gives HttpUtil a map of string fields with the caller's OkHttp callback.
 * None of them waits for the reply. Methods that carry images go through postFile with a file map,
 * and the rest use postData. The picture paths are public so views can build image URLs by
 * appending a file name.
 */
package com.valretec.artisan1.main.activity.shop;

import android.util.Log;

import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * 货架管理
 */

public class ShelfManagementService {


    /**
     * Every path ends in ? and is joined directly onto BASE_URL; request parameters are passed
     * separately as a map.
     */
    private static final String ShopShelve_List = "/front/customer/shop/listShopShelve.do?";//店铺货架列表
    private static final String Product_List = "/front/customer/shop/listProduct.do?"; //货架商品列表
    private static final String UpdateProduct = "/front/customer/shop/updateProduct.do?";//商品信息修改
    private static final String RemovewPict = "/front/customer/shop/deleteProductImg.do?";//删除图片
    private static final String UpdateType = "/front/customer/shop/updateType.do?";// 修改规格信息
    private static final String AddProduct = "/front/customer/shop/addProduct.do?"; // 添加新商品
    private static final String UpdateProductSerise = "/front/customer/shop/updateProductSerise.do?"; // 修改产品规格
    private static final String UpdateNoSale = "/front/customer/shop/updateNoSale.do?";  //修改商品状态
    private static String TAG = "ShelfManagementService";
    private HttpUtil httpUtil = null;

    /**
     * ProductItemAdapter builds product image URLs as BASE_URL + PRODUCT_PIC_URL + the image's
     * file name.
     */
    public static String SHOP_PIC_URL = "/front/shop/shelve/downLoad/";  //加载店铺图片

    public static String PRODUCT_PIC_URL = "/front/tshelve/downLoad/";  //加载商品图片

    public ShelfManagementService() {
        httpUtil = new HttpUtil();
    }

    /**
     * 店铺货架列表
     *
     * @param callback
     */

    public void getShopShelveList(final Callback callback) {
        // The shelf list sends no parameters, so the map argument is null.
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(ShopShelve_List).toString(), null, callback);
    }

    public void getProductList(String shelveId, String pageNum, String pageLeng, Callback callback) {
        // Paging values are taken and sent as strings under the keys shelveId, pageNum and
        // pageLeng.
        Map<String, String> map = new HashMap<>();
        map.put("shelveId", shelveId);
        map.put("pageNum", pageNum);
        map.put("pageLeng", pageLeng);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(Product_List).toString(), map, callback);
    }

    /**
     * 设置商品状态
     *
     * @param id
     * @param status
     * @param callback
     */
    public void getUpdateNoSale(String id, String status, Callback callback) {
        // Sends the product id and status, both as strings, to the status endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("status", status);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(UpdateNoSale).toString(), map, callback);
    }

    /**
     * 修改商品规格信息
     */
    public void getUpdateProductSerise(String seriseData, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // The specification data is a string built by the caller and sent through unchanged.
        map.put("seriseData", seriseData);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(UpdateProductSerise).toString(), map, callback);
    }

    public void getUpdateType(String typeId, String typeName, Callback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("typeId", typeId);
        map.put("typeName", typeName);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(UpdateType).toString(), map, callback);
    }

    /**
     * 添加新商品
     */
    public void getAddProduct(String shelveId, String name, String description, String seriseData, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // Logs every field before sending, including the specification data.
        Log.d(TAG, "shelveId：" + shelveId + "  name:" + name + "   description:" + description + "  seriseData:" + seriseData);
        map.put("shelveId", shelveId);
        map.put("name", name);
        map.put("description", description);
        map.put("seriseData", seriseData);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(AddProduct).toString(), map, callback);
    }

    /**
     * 添加新商品（带图片）
     *
     * @param shelveId
     * @param name
     * @param description
     * @param seriseData
     * @param fileMap     图片数组
     * @param callback
     */
    public void getAddProduct1(String shelveId, String name, String description, String seriseData, Map<String, File> fileMap, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("shelveId", shelveId);
        paramsMap.put("name", name);
        paramsMap.put("description", description);
        paramsMap.put("seriseData", seriseData);
        // Uses the same endpoint as getAddProduct, but through postFile so the images in fileMap
        // go along with the fields; the null argument is passed to HttpUtil as is.
        httpUtil.postFile(new StringBuffer().append(Constant1.BASE_URL).append(AddProduct).toString(), paramsMap, fileMap, null, callback);
    }

    /**
     * 商品信息修改
     *
     * @param id
     * @param shelveId
     * @param name
     * @param description
     * @param fileMap     图片数组
     * @param callback
     */
    public void getUpdateProduct(String id, String shelveId, String name, String description, String seriseData, Map<String, File> fileMap, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        // id selects the product to change; the other fields match getAddProduct1 but go to the
        // update endpoint.
        paramsMap.put("id", id);
        paramsMap.put("shelveId", shelveId);
        Log.e("shelveId", shelveId + "");
        paramsMap.put("name", name);

        paramsMap.put("description", description);
        paramsMap.put("seriseData", seriseData);
        httpUtil.postFile(new StringBuffer().append(Constant1.BASE_URL).append(UpdateProduct).toString(), paramsMap, fileMap, null, callback);
    }

    /**
     * 删除图片
     *
     * @param callback
     */
    public void removePic(String imgId, Callback callback) {
        Map<String, String> map = new HashMap<>();
        // imgId names the stored product image to delete.
        map.put("imgId", imgId);
        httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(RemovewPict).toString(), map, callback);
    }
}
