/*
 * Holds one nearby materials shop as serializable mutable state: identity and contact text, a
 * score, distribution range, time, fee and minimum figures, coordinates, a rebate, status and
 * category codes, a collected flag, a distance and an order count. Setters store values as given
 * and getters return them with no checks or conversions, so every boxed field can be null.
 * toString is the only method that combines fields, printing all of them on one line.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

//辅材商店bean
public class MateriaNearShop implements Serializable{
    private Integer id;
    private String name;
    private Double shopScore;
    private Integer reciveTime;
    /**
     * Distribution range and date are free text, so this class does no parsing of them.
     */
    private String distributionRange;
    private String distributionDateStr;
    /**
     * Both prices are boxed Doubles and stay null until set; unboxing either into a double before
     * then throws NullPointerException.
     */
    private Double startDistributionPrice;
    private Double distributionPrice;
    /**
     * Longitude and latitude are boxed Doubles and null until set, so any caller that works with
     * the coordinates must check both first.
     */
    private Double lon;
    private Double lat;
    private String  address;
    private Double rebate;
    private String logo;
    private String phone;
    private String businessLicence;
    /**
     * The only primitive int among the code fields, so it reads 0 when unset, while feature,
     * category and isCollect read null.
     */
    private int businessStatus;
    private Integer feature;
    private Integer category;
    private String manageName;
    private String managePhone;
    private long createDate;
    /**
     * Boxed, so null is a third state besides the two listed values; check for null or compare
     * with equals, because unboxing null throws NullPointerException.
     */
    private Integer isCollect;        //       1-true  ；  0-false
    /**
     * Stored as given, and nothing here computes it from lon and lat, so it stays null unless a
     * caller sets it.
     */
    private Double distance;
    private Integer orderCount;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShopScore(Double shopScore) {
        this.shopScore = shopScore;
    }

    public void setReciveTime(Integer reciveTime) {
        this.reciveTime = reciveTime;
    }

    public void setDistributionRange(String distributionRange) {
        this.distributionRange = distributionRange;
    }

    public void setDistributionDateStr(String distributionDateStr) {
        this.distributionDateStr = distributionDateStr;
    }

    public void setStartDistributionPrice(Double startDistributionPrice) {
        this.startDistributionPrice = startDistributionPrice;
    }

    public void setDistributionPrice(Double distributionPrice) {
        this.distributionPrice = distributionPrice;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBusinessLicence(String businessLicence) {
        this.businessLicence = businessLicence;
    }

    public void setBusinessStatus(int businessStatus) {
        this.businessStatus = businessStatus;
    }

    public void setFeature(Integer feature) {
        this.feature = feature;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public void setManagePhone(String managePhone) {
        this.managePhone = managePhone;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public Integer getId() {

        return id;
    }

    public String getName() {
        return name;
    }

    public Double getShopScore() {
        return shopScore;
    }

    public Integer getReciveTime() {
        return reciveTime;
    }

    public String getDistributionRange() {
        return distributionRange;
    }

    public String getDistributionDateStr() {
        return distributionDateStr;
    }

    public Double getStartDistributionPrice() {
        return startDistributionPrice;
    }

    public Double getDistributionPrice() {
        return distributionPrice;
    }

    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }

    public Double getRebate() {
        return rebate;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhone() {
        return phone;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public int getBusinessStatus() {
        return businessStatus;
    }

    public Integer getFeature() {
        return feature;
    }

    public Integer getCategory() {
        return category;
    }

    public String getManageName() {
        return manageName;
    }

    public String getManagePhone() {
        return managePhone;
    }

    public long getCreateDate() {
        return createDate;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    @Override
    public String toString() {
        return "MateriaNearShop{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shopScore=" + shopScore +
                ", reciveTime=" + reciveTime +
                ", distributionRange='" + distributionRange + '\'' +
                ", distributionDateStr='" + distributionDateStr + '\'' +
                ", startDistributionPrice=" + startDistributionPrice +
                ", distributionPrice=" + distributionPrice +
                ", lon=" + lon +
                ", lat=" + lat +
                ", address='" + address + '\'' +
                ", rebate=" + rebate +
                ", logo='" + logo + '\'' +
                ", phone='" + phone + '\'' +
                ", businessLicence='" + businessLicence + '\'' +
                ", businessStatus=" + businessStatus +
                ", feature=" + feature +
                ", category=" + category +
                ", manageName='" + manageName + '\'' +
                ", managePhone='" + managePhone + '\'' +
                ", createDate=" + createDate +
                ", isCollect=" + isCollect +
                ", distance=" + distance +
                ", orderCount=" + orderCount +
                '}';
    }
}
