/*
 * Declares the order and messaging operations: getting a WeChat payment number, submitting orders
 * and assigning them to artisans, querying messages and orders, uploading voice and image files,
 * and moving an order through commit, payment, consultation, completion and customer comments.
 * Five operations exist twice, once taking an OkHttp Callback and once returning a ServerReturn
 * directly. Some Callback forms return the started Call so it can be cancelled, while others
 * return void.
 */
package com.valretec.artisan1.main.http.impl;

import com.valretec.artisan1.main.been.ServerReturn;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public interface IMessageService {
    void getWXPayNumber(String orderId, String openId, int amount, String body, String attach, Callback callback);

    Call order2Artisan(Integer orderId, Integer artisanId, Callback callback);

    ServerReturn order2Artisan(Integer orderId, Integer artisanId);

    /**
     * The filters are boxed, so callers may pass null for any of them, and isRead is a String
     * rather than a boolean.
     */
    void queryMessages(Integer customerId, Integer artisanId, Integer type, String isRead, int pageIndex, int pageSize, Callback callback);

    ServerReturn queryMessages(Integer customerId, Integer artisanId, Integer type, String isRead, int pageIndex, int pageSize);

    void queryMessageType(Callback callback);

    void queryMyOrder(int customerId, int type, int pageIndex, int pageSize, Callback callback);

    void queryOrderDetail(int orderId, Callback callback);

    Call queryCustomerMyOrders(Integer customerId, Integer type, int pageIndex, int pageSize, Callback callback);

    Call uploadVoiceFile(Integer orderId, File f, Callback callback);

    ServerReturn uploadVoiceFile(Integer orderId, File f);

    void uploadTradeImgs(Map<String, File> imgs, int orderId, Callback callback);

    void uploadFinishImgs(Map<String, File> imgs, int orderId, Callback callback);

    void commitOrder(int orderId, Callback callback);

    void payOrder(int orderId, Callback callback);

    /**
     * Here the agreed amount is a double, whereas consultFailCommit below takes it as a String, so
     * callers format it differently for the two outcomes.
     */
    void consultSuccessCommit(int orderId, String content, double amount, Callback callback);

    void consultFailCommit(int orderId, String content, String amount, Callback callback);

    Call setOrderComplete(int orderId, String content, Callback callback);

    void commentCustomer(int orderId, String content, Integer appearanceScore, Integer peroidScore, Integer costScore, Integer attitudeScore, Callback callback);

    Call submitOrder(Integer customerId, Integer artisanId,
                                   String keyword, Integer categoryId, String address, Callback callback);

    ServerReturn submitOrder(Integer customerId, Integer artisanId,
                               String keyword, Integer categoryId, String address);

    ServerReturn uploadTradeImgs(Map<String, File> imgs, int orderId);
}
