/*
 * Holds one list of orders; toString prints it through each Order's toString.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

/**
 * 订单列表（一页订单）。
 */
public class MsgVo {
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return "MsgVo{" +
                "orders=" + orders +
                "}";
    }

}
