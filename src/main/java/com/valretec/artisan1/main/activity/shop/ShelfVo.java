/*
 * One shelf of a shop: its id, its display name and the owning shop's id, exposed through getters
 * only.
 */
package com.valretec.artisan1.main.activity.shop;

/**
 * 店铺的一个货架。
 */
public class ShelfVo {
    private int id;
    private String name;
    private int shopId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getShopId() {
        return shopId;
    }

}
