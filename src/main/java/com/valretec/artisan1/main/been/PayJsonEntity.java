/*
 * Read-only carrier of the WeChat payment parameters and the order id returned after an order is
 * submitted. With no setters and no constructor, its fields can only be filled reflectively, as a
 * JSON parser does, and the timestamp stays text.
 */
package com.valretec.artisan1.main.been;

/**
 * 提交订单后返回的微信支付参数。
 */
public class PayJsonEntity {
    private int orderId;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public int getOrderId() {
        return orderId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

}
