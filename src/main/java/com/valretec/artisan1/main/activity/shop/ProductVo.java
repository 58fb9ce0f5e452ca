/*
 * Carries one edited spec, together with the product and the shop it belongs to, for submission as
 * JSON. The class has setters only. The boxed id, price, commission price and stock stay null when
 * they are not set, while productId and shopId default to 0.
 */
package com.valretec.artisan1.main.activity.shop;

/**
 * 提交修改的商品规格（转成 JSON 发给服务器）。
 */
public class ProductVo {
    private Integer id;
    private int productId;
    private int shopId;
    private String specName;
    private Double price;
    private Double commissionPrice;
    private Integer stock;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setCommissionPrice(Double commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

}
