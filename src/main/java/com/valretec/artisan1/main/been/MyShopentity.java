/*
 * Carries one shop record as a mutable bag of fields: contact and licence strings, location and
 * distance numbers, pricing values, counts and flags. Each accessor reads or writes one field
 * directly, with no checks, conversion or defaulting, so whatever a caller or deserializer puts in
 * comes back out unchanged. It implements Serializable, so an instance can go through Java
 * serialization as one object of strings and boxed numbers.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

public class MyShopentity implements Serializable {

    private String address;
    private String businessLicence;
    /**
     * Primitive int, so an unset status reads as 0 rather than null, unlike the boxed Integer
     * fields around it.
     */
    private int businessStatus;
    private Integer category;
    /**
     * Primitive long that defaults to 0 when never set, so this field alone cannot tell a missing
     * date from the value 0.
     */
    private long createDate;
    private Integer customerId;
    /**
     * Stored as given; nothing here computes it from lat and lon, so it stays null unless set.
     */
    private Double distance;
    private String distributionDateStr;
    private Double distributionPrice;
    private Integer distributionRange;
    private Integer feature;
    private Integer id;
    /**
     * Boxed Double like lon, so a position may be wholly or partly absent (null); unboxing it into
     * a double throws NullPointerException in that case.
     */
    private Double lat;

    /**
     * These accessors sit above the field they use; Java resolves fields regardless of declaration
     * order, so moving them changes nothing.
     */
    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    private Integer isCollect;
    private String logo;
    private Double lon;
    private String manageName;
    private String managePhone;
    private String name;
    private Integer orderCount;
    private String phone;
    /**
     * The rebate and the two price fields are plain Doubles with no rounding or currency handling
     * applied here.
     */
    private Double rebate;
    private Double startDistributionPrice;

    /**
     * Setters assign the argument straight to the field, null included, and return nothing to
     * chain on.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessLicence(String businessLicence) {
        this.businessLicence = businessLicence;
    }

    public void setBusinessStatus(int businessStatus) {
        this.businessStatus = businessStatus;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDistributionDateStr(String distributionDateStr) {
        this.distributionDateStr = distributionDateStr;
    }

    public void setDistributionPrice(Double distributionPrice) {
        this.distributionPrice = distributionPrice;
    }

    public void setDistributionRange(Integer distributionRange) {
        this.distributionRange = distributionRange;
    }

    public void setFeature(Integer feature) {
        this.feature = feature;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public void setManagePhone(String managePhone) {
        this.managePhone = managePhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }

    public void setStartDistributionPrice(Double startDistributionPrice) {
        this.startDistributionPrice = startDistributionPrice;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public int getBusinessStatus() {
        return businessStatus;
    }

    public Integer getCategory() {
        return category;
    }

    public long getCreateDate() {
        return createDate;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDistributionDateStr() {
        return distributionDateStr;
    }

    public Double getDistributionPrice() {
        return distributionPrice;
    }

    public Integer getDistributionRange() {
        return distributionRange;
    }

    public Integer getFeature() {
        return feature;
    }

    public Integer getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public String getLogo() {
        return logo;
    }

    public Double getLon() {
        return lon;
    }

    public String getManageName() {
        return manageName;
    }

    public String getManagePhone() {
        return managePhone;
    }

    public String getName() {
        return name;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public String getPhone() {
        return phone;
    }

    public Double getRebate() {
        return rebate;
    }

    public Double getStartDistributionPrice() {
        return startDistributionPrice;
    }
}
