/*
 * Holds one line of an order: product and spec names, a count, a unit price, a commission price,
 * and links to the shop order and the product. Values are stored and returned unchanged, and
 * nothing here computes a line total.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * @desc 订单规格
 */

public class TOrderSeries implements Serializable {

    /**
     * id : 1
     * shopOrderId : 1
     * productName : 1
     * specName : 1
     * count : 1
     * price : 1.2
     * commissionPrice : 2.1
     */


    private Integer id;
    private Integer shopOrderId;
    private String productName;
    private String specName;
    /**
     * Boxed count, so a caller computing a total such as 2 × 1.2 = 2.4 must check both count and
     * price for null first.
     */
    private Integer count;
    private Double price;
    /**
     * Independent of price; nothing in this class relates the two, so totals must treat them
     * separately.
     */
    private Double commissionPrice;
    /**
     * productId : 1
     */

    private Integer productId;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShopOrderId(Integer shopOrderId) {
        this.shopOrderId = shopOrderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setCommissionPrice(Double commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    public Integer getId() {
        return id;
    }

    public Integer getShopOrderId() {
        return shopOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecName() {
        return specName;
    }

    public Integer getCount() {
        return count;
    }

    public Double getPrice() {
        return price;
    }

    public Double getCommissionPrice() {
        return commissionPrice;
    }

    /**
     * productId stays null when the source omits it, and its accessors behave like the others.
     */
    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
