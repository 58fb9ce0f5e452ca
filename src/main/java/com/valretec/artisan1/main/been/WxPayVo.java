/*
 * Mutable WeChat order request of description, amount and client IP. The snake_case names are kept
 * so a serializer that uses field names emits them unchanged.
 */
package com.valretec.artisan1.main.been;

/**
 * 微信统一下单的参数：商品描述、金额（分）、终端 IP。
 */
public class WxPayVo {
    private String body;
    /**
     * An amount in whole cents as an int, so 12.50 yuan is 1250.
     */
    private int total_fee;
    private String spbill_create_ip;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

}
