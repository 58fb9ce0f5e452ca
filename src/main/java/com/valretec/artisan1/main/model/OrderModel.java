/*
 * Both order queries return a fresh empty list on every call, so callers get no orders but never
 * get null.
 */
package com.valretec.artisan1.main.model;

import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.model.impl.IOrderModel;

import java.util.ArrayList;
import java.util.List;

public class OrderModel implements IOrderModel {

    @Override
    public List<Order> queryOrdersTodo() {
        return new ArrayList<>();
    }

    @Override
    public List<Order> queryOrdersComplete() {
        return new ArrayList<>();
    }
}
