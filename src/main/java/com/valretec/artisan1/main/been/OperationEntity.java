/*
 * Holds one order record with the same field set and types as N0ReceiverEntity: user and shop ids,
 * order number, integral and money amounts, type codes, flags, contact details, creation time, a
 * nested shop object and two lists. Unlike that class it neither implements Serializable nor
 * overrides toString, so printing it gives the class name and hash code form inherited from
 * Object. Each accessor moves a value or reference in or out unchanged.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class OperationEntity {

    private Integer id;
    private Integer tradingUId;
    private Integer receiveUId;
    private Integer shopId;
    private String orderNo;
    private String content;
    /**
     * useIntegral, rebackIntegral and money are stored separately, with no arithmetic or
     * consistency check between them.
     */
    private Double useIntegral;
    private Double rebackIntegral;
    private Double money;
    private Integer reciveType;
    /**
     * Boxed codes that stay null until set; any integer value is accepted.
     */
    private Integer payType;
    /**
     * Primitive int flags default to 0 when never set, so 0 and absent look the same.
     */
    private int isComment;
    private int isDistribution;
    private String contactName;
    private String contactPhone;
    private String contactAddress;
    /**
     * The coordinates are boxed and independent, so one may be set while the other stays null.
     */
    private Double contactLon;
    private Double contactLat;
    /**
     * Primitive long, 0 if never set.
     */
    private long createDate;
    /**
     * Reference to a nested shop object; null until setShopVo is called.
     */
    private TShopVo shopVo;
    /**
     * The lists are stored and returned as the same objects the caller supplied, so edits through
     * either reference affect this entity.
     */
    private List<TOrderActionVo> actionVos;
    private List<TOrderSeries> seriesVos;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTradingUId(Integer tradingUId) {
        this.tradingUId = tradingUId;
    }

    public void setReceiveUId(Integer receiveUId) {
        this.receiveUId = receiveUId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    /**
     * The order number is kept as text and is not parsed or formatted.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUseIntegral(Double useIntegral) {
        this.useIntegral = useIntegral;
    }

    public void setRebackIntegral(Double rebackIntegral) {
        this.rebackIntegral = rebackIntegral;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setReciveType(Integer reciveType) {
        this.reciveType = reciveType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setIsDistribution(int isDistribution) {
        this.isDistribution = isDistribution;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactLon(Double contactLon) {
        this.contactLon = contactLon;
    }

    public void setContactLat(Double contactLat) {
        this.contactLat = contactLat;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setShopVo(TShopVo shopVo) {
        this.shopVo = shopVo;
    }

    public void setActionVos(List<TOrderActionVo> actionVos) {
        this.actionVos = actionVos;
    }

    public void setSeriesVos(List<TOrderSeries> seriesVos) {
        this.seriesVos = seriesVos;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTradingUId() {
        return tradingUId;
    }

    public Integer getReceiveUId() {
        return receiveUId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getContent() {
        return content;
    }

    public Double getUseIntegral() {
        return useIntegral;
    }

    public Double getRebackIntegral() {
        return rebackIntegral;
    }

    public Double getMoney() {
        return money;
    }

    public Integer getReciveType() {
        return reciveType;
    }

    public Integer getPayType() {
        return payType;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsDistribution() {
        return isDistribution;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public Double getContactLon() {
        return contactLon;
    }

    public Double getContactLat() {
        return contactLat;
    }

    public long getCreateDate() {
        return createDate;
    }

    public TShopVo getShopVo() {
        return shopVo;
    }

    public List<TOrderActionVo> getActionVos() {
        return actionVos;
    }

    public List<TOrderSeries> getSeriesVos() {
        return seriesVos;
    }
}
