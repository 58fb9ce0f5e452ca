/*
 * Holds one order as a flat record: trading and receiving user ids, shop id, order number, text,
 * integral amounts, money, receive and pay types, comment and distribution flags, contact details
 * with coordinates, a creation time, a nested shop object and two lists. Accessors store and
 * return values and references unchanged, and toString renders every field for logging. It
 * implements Serializable, and Java serialization of an instance also needs the nested shop object
 * and the list elements to be serializable.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

public class N0ReceiverEntity implements Serializable {

    private Integer id;
    private Integer tradingUId;
    /**
     * Kept apart from tradingUId; no check ties the two user ids together or keeps them distinct.
     */
    private Integer receiveUId;
    private Integer shopId;
    private String orderNo;
    private String content;
    /**
     * The two integral amounts and money are independent Doubles; nothing here adds, subtracts or
     * checks them against each other.
     */
    private Double useIntegral;
    private Double rebackIntegral;
    private Double money;
    private Integer reciveType;
    private Integer payType;
    /**
     * isComment and isDistribution are primitive ints, so they read 0 when unset, whereas boxed
     * fields such as reciveType read null.
     */
    private int isComment;
    private int isDistribution;
    private String contactName;
    private String contactPhone;
    private String contactAddress;
    /**
     * Longitude and latitude are separate boxed values, and either may be null on its own.
     */
    private Double contactLon;
    private Double contactLat;
    /**
     * Primitive long that defaults to 0 when absent.
     */
    private long createDate;
    private TShopVo shopVo;
    /**
     * Both lists are held by reference: setters keep the caller's list, getters hand back that
     * same list, and either may be null.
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

    /**
     * Any int is accepted; no range is enforced for these flag fields.
     */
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

    /**
     * Builds the text by string concatenation, which calls String.valueOf on each field, so null
     * fields print as null and nested objects and lists print through their own toString. String
     * fields are wrapped in single quotes and numbers are not. Example: id 5, orderNo A1 and a
     * null contactName give text that begins N0ReceiverEntity{id=5, and contains orderNo='A1' and
     * contactName='null'.
     */
    @Override
    public String toString() {
        return "N0ReceiverEntity{" +
                "id=" + id +
                ", tradingUId=" + tradingUId +
                ", receiveUId=" + receiveUId +
                ", shopId=" + shopId +
                ", orderNo='" + orderNo + '\'' +
                ", content='" + content + '\'' +
                ", useIntegral=" + useIntegral +
                ", rebackIntegral=" + rebackIntegral +
                ", money=" + money +
                ", reciveType=" + reciveType +
                ", payType=" + payType +
                ", isComment=" + isComment +
                ", isDistribution=" + isDistribution +
                ", contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", contactAddress='" + contactAddress + '\'' +
                ", contactLon=" + contactLon +
                ", contactLat=" + contactLat +
                ", createDate=" + createDate +
                ", shopVo=" + shopVo +
                ", actionVos=" + actionVos +
                ", seriesVos=" + seriesVos +
                '}';
    }
}
