/*
 * Plain mutable holder for four int values with matching getters and setters; nothing is
 * validated, and each field reads 0 until its setter is called.
 */
package com.valretec.artisan1.main.been.em;

public class ShopDetailEntity {
    /**
     * The photo and title are ints too, not text.
     */
    private int ShopPhoto;
    private int Title;
    private int Sales;
    private int cose;

    public void setShopPhoto(int shopPhoto) {
        ShopPhoto = shopPhoto;
    }

    public void setTitle(int title) {
        Title = title;
    }

    public void setSales(int sales) {
        Sales = sales;
    }

    public void setCose(int cose) {
        this.cose = cose;
    }

    public int getShopPhoto() {

        return ShopPhoto;
    }

    public int getTitle() {
        return Title;
    }

    public int getSales() {
        return Sales;
    }

    public int getCose() {
        return cose;
    }
}
