/*
 * Read-only Alipay payment info returned after an order is submitted: order id, order number and
 * name.
 */
package com.valretec.artisan1.main.been;

/**
 * 提交订单后返回的支付宝支付信息。
 */
public class ZhifubaoEntity {
    private Integer orderId;
    private String orderNo;
    private String name;

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getName() {
        return name;
    }

}
