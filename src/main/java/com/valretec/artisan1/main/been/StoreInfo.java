/*
 * Holds a shop profile linked to a customerId as a Serializable bean: identity and owner fields,
 * contact and location, delivery settings and prices, and status codes. Accessors only copy values
 * in and out; nothing is checked or derived. The fields match TShopVo except that customerId is
 * added and distance and orderCount are absent, so copying between the two classes leaves those
 * fields unset. Many sample values are null, which the boxed types allow, while createDate and
 * businessStatus are primitives and read 0 when absent.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 我的店铺信息类
 */

public class StoreInfo implements Serializable {

    /**
     * id : 1
     * createDate : 1458986553000
     * customerId : 1
     * manageName : null
     * managePhone : null
     * name : null
     * businessLicence : null
     * phone : null
     * logo : null
     * address : null
     * lon : null
     * lat : null
     * shopScore : 5.0
     * reciveTime : 10
     * distributionRange : 1.1
     * distributionDateStr : 我是配送开始时间
     * startDistributionPrice : 1.2
     * distributionPrice : 1.1
     * rebate : 0.2
     * feature : 0
     * businessStatus : 1
     * category : 1
     * isCollect : null
     */

    private Integer id;
    private long createDate;
    /**
     * Links the shop to a customer id, a field no other shop bean here carries; null until set.
     */
    private Integer customerId;
    private String manageName;
    private String managePhone;
    private String name;
    private String businessLicence;
    private String phone;
    private String logo;
    private String address;
    /**
     * Boxed coordinates that are null in the sample, so map or distance code must check both
     * before use.
     */
    private Double lon;
    private Double lat;
    /**
     * Double, so a sample value such as 5.0 or a fraction like 4.5 fits, unlike the Integer score
     * in SearchHistroyEntity.
     */
    private Double shopScore;
    /**
     * Integer with sample value 10; null when absent, so do not unbox it without a check.
     */
    private Integer reciveTime;
    /**
     * Stored as text although the sample is 1.1, so it must be parsed before any numeric use.
     */
    private String distributionRange;
    private String distributionDateStr;
    private Double startDistributionPrice;
    private Double distributionPrice;
    private Double rebate;
    private Integer feature;
    /**
     * Primitive int with sample value 1; a value never supplied becomes 0 rather than null, so 0
     * cannot be told apart from an unset status.
     */
    private int businessStatus;
    private Integer category;
    /**
     * Null in the sample, so code treating it as a flag must handle null as well as numeric
     * values.
     */
    private Integer isCollect;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessLicence(String businessLicence) {
        this.businessLicence = businessLicence;
    }

    /**
     * A null Integer argument auto-unboxes and throws NullPointerException before assignment.
     */
    public void setBusinessStatus(int businessStatus) {
        this.businessStatus = businessStatus;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    /**
     * A null Long argument throws NullPointerException on unboxing.
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setDistributionDateStr(String distributionDateStr) {
        this.distributionDateStr = distributionDateStr;
    }

    public void setStartDistributionPrice(Double startDistributionPrice) {
        this.startDistributionPrice = startDistributionPrice;
    }

    public void setDistributionRange(String distributionRange) {
        this.distributionRange = distributionRange;
    }

    public void setFeature(Integer feature) {
        this.feature = feature;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }

    public void setReciveTime(Integer reciveTime) {
        this.reciveTime = reciveTime;
    }

    /**
     * Accepts fractional values such as 4.5, which the Integer score in SearchHistroyEntity cannot
     * hold.
     */
    public void setShopScore(Double shopScore) {
        this.shopScore = shopScore;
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

    public String getDistributionDateStr() {
        return distributionDateStr;
    }

    public Double getStartDistributionPrice() {
        return startDistributionPrice;
    }

    public String getDistributionRange() {
        return distributionRange;
    }

    public Integer getFeature() {
        return feature;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsCollect() {
        return isCollect;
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

    public String getPhone() {
        return phone;
    }

    public Double getRebate() {
        return rebate;
    }

    public Integer getReciveTime() {
        return reciveTime;
    }

    /**
     * Returns null if no score was ever set.
     */
    public Double getShopScore() {
        return shopScore;
    }
}
