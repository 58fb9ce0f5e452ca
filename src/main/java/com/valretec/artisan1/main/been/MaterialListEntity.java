/*
 * Holds one material list row as mutable fields, each with a setter and a getter and no logic;
 * unlike MateriaNearShop it does not implement Serializable.
 */
package com.valretec.artisan1.main.been;

public class MaterialListEntity {
    private Integer id;
    private Integer reciveTime;
    private String distributionRange;
    private String distributionDateStr;
    private String img;
    /**
     * sales is text, not a number, so counting or sorting by it needs parsing first.
     */
    private String sales;
    /**
     * Title and RatingBar start with capitals, so setTitle and setRatingBar assign them without
     * this; that works only because the parameters are the lowercase title and ratingBar, and a
     * parameter renamed to match its field would leave the field unchanged.
     */
    private String Title;
    private int RatingBar;
    /**
     * start, cost, RatingBar and activeImg are primitives and read 0 until set, while id and
     * reciveTime are boxed and read null.
     */
    private double start;
    private double cost;
    private int activeImg;
    private String active;

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setReciveTime(Integer reciveTime) {
        this.reciveTime = reciveTime;
    }

    public Integer getReciveTime() {
        return reciveTime;
    }

    public String getDistributionRange() {

        return distributionRange;
    }

    public void setDistributionRange(String distributionRange) {
        this.distributionRange = distributionRange;
    }

    public void setDistributionDateStr(String distributionDateStr) {
        this.distributionDateStr = distributionDateStr;
    }

    public String getDistributionDateStr() {

        return distributionDateStr;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setRatingBar(int ratingBar) {
        RatingBar = ratingBar;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setActiveImg(int activeImg) {
        this.activeImg = activeImg;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return Title;
    }

    public int getRatingBar() {
        return RatingBar;
    }

    public String getSales() {
        return sales;
    }

    public double getStart() {
        return start;
    }

    public double getCost() {
        return cost;
    }

    public int getActiveImg() {
        return activeImg;
    }

    public String getActive() {
        return active;
    }
}
