/*
 * Holds three lists of Order, a general list plus the finished_yes and finished_no lists, each
 * stored and returned by reference with no filtering, so nothing here keeps them consistent or
 * keeps an order out of more than one list.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class MyOrderVo {
    private List<Order> orders;
    private List<Order> orders_finished_yes;
    private List<Order> orders_finished_no;

    public List<Order> getOrders_finished_yes() {
        return orders_finished_yes;
    }

    public void setOrders_finished_yes(List<Order> orders_finished_yes) {
        this.orders_finished_yes = orders_finished_yes;
    }

    public List<Order> getOrders_finished_no() {
        return orders_finished_no;
    }

    public void setOrders_finished_no(List<Order> orders_finished_no) {
        this.orders_finished_no = orders_finished_no;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
