/*
 * Declares two order list queries, one for to-do orders and one for completed orders.
 */
package com.valretec.artisan1.main.model.impl;

import com.valretec.artisan1.main.been.Order;

import java.util.List;

public interface IOrderModel {
    List<Order> queryOrdersTodo();
    List<Order> queryOrdersComplete();
}
