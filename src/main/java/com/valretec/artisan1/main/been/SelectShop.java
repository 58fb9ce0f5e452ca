/*
 * Mutable row for one selected product: line id, product id, name, spec name, price, quantity and
 * commission. Every field is an object type, so any of them is null until set.
 */
package com.valretec.artisan1.main.been;

/**
 * 已选商品的一行（名称、规格、价格、数量、返积分）。
 */
public class SelectShop {
    private Integer id;
    private Integer productId;
    private String name;
    private String specName;
    /**
     * Held as text, unlike commissionPrice, which is a Double, so any sum over rows must parse it
     * first, e.g. "12.50" to 12.5.
     */
    private String price;
    /**
     * Boxed, so an unset quantity is null, and multiplying it by the price without a null check
     * throws.
     */
    private Integer count;
    private Double commissionPrice;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getCommissionPrice() {
        return commissionPrice;
    }

    public void setCommissionPrice(Double commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

}
