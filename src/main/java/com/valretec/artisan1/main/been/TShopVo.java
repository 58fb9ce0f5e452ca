/*
 * Holds a shop's data: owner and contact fields, coordinates, score, delivery settings and prices,
 * status codes, a collect flag, a distance and an order count. Every setter stores its argument
 * and every getter returns the field, with no checks or derived values. As a Serializable class
 * whose fields are all strings, numbers or their boxed forms, an instance can be written out
 * whole. It shares most fields with StoreInfo and SearchHistroyEntity, but shopScore is a Double
 * here and there is no customerId.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * @desc 商家信息
 */

public class TShopVo implements Serializable {


    /**
     * id : 1
     * createDate : 1458986553000
     * manageName : 7
     * managePhone : 7
     * name : 1
     * businessLicence : 1
     * phone : 1
     * logo : 0
     * address : 0
     * lon : 1.2
     * lat : 1.3
     * shopScore : 5
     * reciveTime : 10
     * distributionRange : 1.1
     * distributionDateStr : 我是配送开始时间
     * startDistributionPrice : 1.2
     * distributionPrice : 1.1
     * rebate : 0.2
     * feature : 0
     * businessStatus : 1
     * category : 1
     * isCollect : 0
     * distance : 0
     * orderCount : 0
     */

    private Integer id;
    private long createDate;
    private String manageName;
    private String managePhone;
    private String name;
    private String businessLicence;
    private String phone;
    private String logo;
    private String address;
    private Double lon;
    private Double lat;
    /**
     * Double with sample value 5, so fractional scores fit here.
     */
    private Double shopScore;
    /**
     * Integer with sample value 10; null until set.
     */
    private Integer reciveTime;
    /**
     * Text although the sample is 1.1, so it must be parsed before numeric use.
     */
    private String distributionRange;
    private String distributionDateStr;
    /**
     * Boxed Double with sample value 1.2, beside distributionPrice at 1.1; both are null until
     * set, so arithmetic needs a check first.
     */
    private Double startDistributionPrice;
    private Double distributionPrice;
    private Double rebate;
    private Integer feature;
    /**
     * Primitive int, so an unset status reads 0, the same as an explicit 0.
     */
    private int businessStatus;
    private Integer category;
    /**
     * Boxed flag with sample value 0; null and 0 are different states.
     */
    private Integer isCollect;
    /**
     * Sample value 0; it is stored as given and not computed from lon and lat here.
     */
    private Double distance;
    /**
     * Null when absent, so totals must not unbox it unchecked.
     */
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

    /**
     * 经度
     * @param lon
     */
    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * 纬度
     * @param lat
     */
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

    /**
     * A null Integer argument auto-unboxes and throws NullPointerException before the field
     * changes.
     */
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

    /**
     * A null Long argument throws NullPointerException on unboxing.
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Stores whatever the caller passes; nothing checks it against lon and lat.
     */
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

    /**
     * Returns null if never set, so unbox only after a check.
     */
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

    /**
     * Null when no distance was supplied.
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * Null when no order count was supplied, which differs from 0.
     */
    public Integer getOrderCount() {
        return orderCount;
    }
}
