/*
 * Immutable goods entry, set once by the constructor.
 */
package com.valretec.artisan1.main.been;

/**
 * 建材商城的一件商品。
 */
public class MaterialItem {
    private String name;
    private double price;
    /**
     * A string, unlike MenuEntity's int image.
     */
    private String image;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public MaterialItem(String name, double price, String image) {
        this.name = name;
        this.price = price;
        this.image = image;
    }

}
