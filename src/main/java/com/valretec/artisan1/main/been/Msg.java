/*
 * Notice read through getters only; type and orderId are boxed, so either may be null.
 */
package com.valretec.artisan1.main.been;

/**
 * 一条通知消息（公告或订单消息）。
 */
public class Msg {
    private Integer type;
    private Integer orderId;
    private String title;
    private String content;

    public Integer getType() {
        return type;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
