/*
 * Serializable spec of a shelf product that combines read-only catalogue data (ids, spec name,
 * price, commission, stock) with cart state: the public count and countId fields and the onCheck
 * selection flag. Only name, countId and onCheck have setters.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 货架商品的一个规格。count、countId 为购物车里的数量与编号。
 */
public class SeriesVos implements Serializable {
    /**
     * Public and without a setter, so callers change the cart quantity by assigning the field
     * directly. It starts at 0.
     */
    public int count;
    /**
     * Also public, yet it is also written through setCountId; both paths reach the same field.
     */
    public int countId;
    private int id;
    private int productId;
    private String name;
    private String specName;
    private Double price;
    private Double commissionPrice;
    private Integer stock;
    /**
     * Primitive, so a newly built spec stays unselected until setOnCheck(true) is called.
     */
    private boolean onCheck;

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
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

    public Double getPrice() {
        return price;
    }

    public Double getCommissionPrice() {
        return commissionPrice;
    }

    public Integer getStock() {
        return stock;
    }

    public int getCount() {
        return count;
    }

    public int getCountId() {
        return countId;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    public boolean getOnCheck() {
        return onCheck;
    }

    public void setOnCheck(boolean onCheck) {
        this.onCheck = onCheck;
    }

    /**
     * Prints every field, cart state included, for logging. An unset name, specName, price,
     * commissionPrice or stock shows as null.
     */
    @Override
    public String toString() {
        return "SeriesVos{" +
                "id=" + id +
                ", productId=" + productId +
                ", name=" + name +
                ", specName=" + specName +
                ", price=" + price +
                ", commissionPrice=" + commissionPrice +
                ", stock=" + stock +
                ", count=" + count +
                ", countId=" + countId +
                ", onCheck=" + onCheck +
                "}";
    }

}
