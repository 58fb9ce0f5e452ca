/*
 * Holds one shop record from search history as a plain mutable bean. Each setter stores its
 * argument unchanged and each getter returns the field, with no checks, no derived values and no
 * shared state. The fields largely match TShopVo, but shopScore is an Integer here and the class
 * does not implement Serializable, unlike TShopVo. Boxed fields stay null until set, while the
 * primitives businessStatus and createDate start at 0, so callers must tell an absent value from
 * zero accordingly.
 */
package com.valretec.artisan1.main.been;

/**
 * 搜索历史的实体类
 */

public class SearchHistroyEntity {


    /**
     * id : 1
     * createDate : 0
     * manageName : 0
     * managePhone : 7
     * name : 0
     * businessLicence : 0
     * phone : 0
     * logo : 0
     * address : 0
     * lon : 1.2
     * lat : 1.3
     * shopScore : 5
     * reciveTime : 0
     * distributionRange : 1.1
     * distributionDateStr : 0
     * startDistributionPrice : 1.2
     * distributionPrice : 1.1
     * rebate : 0.2
     * feature : 0
     * businessStatus : 0
     * category : 0
     * isCollect : 0
     * distance : 0
     * orderCount : 0
     */
    private Integer id;
    private String name;
    /**
     * Integer rather than Double as in TShopVo and StoreInfo, so a fractional score such as 4.5
     * cannot be stored here, and copying between the classes needs rounding or a type change.
     */
    private Integer shopScore;
    private Integer reciveTime;
    /**
     * Kept as text even though the sample value is 1.1, so any numeric comparison must parse it
     * first and handle a non-numeric string.
     */
    private String distributionRange;
    private String distributionDateStr;
    private Double startDistributionPrice;
    private Double distributionPrice;
    /**
     * lon and lat are boxed and may be null, so code that computes with them must check both
     * before unboxing.
     */
    private Double lon;
    private Double lat;
    private String address;
    private Double rebate;
    private String logo;
    private String phone;
    private String businessLicence;
    /**
     * Primitive int defaulting to 0 when never set, so 0 cannot be told apart from a value that
     * was never supplied.
     */
    private int businessStatus;
    private Integer feature;
    private Integer category;
    private String manageName;
    private String managePhone;
    /**
     * Primitive long, so it reads 0 rather than null when no value was set.
     */
    private long createDate;
    private Integer isCollect;
    /**
     * Boxed Double that stays null until set; assigning it to a double without a check throws
     * NullPointerException.
     */
    private Double distance;
    private Integer orderCount;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShopScore(Integer shopScore) {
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

    /**
     * Takes a primitive, so passing a null Integer auto-unboxes and throws NullPointerException
     * before the field changes.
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
     * Same unboxing rule as setBusinessStatus: a null Long argument throws before assignment.
     */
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

    public Integer getShopScore() {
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

    /**
     * Returns 0 for an instance whose status was never set.
     */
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

    /**
     * Null when no order count was supplied, so a caller summing counts must treat null separately
     * from 0.
     */
    public Integer getOrderCount() {
        return orderCount;
    }
}
