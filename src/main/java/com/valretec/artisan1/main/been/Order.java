/*
 * Holds one order with its ids, two order numbers, project text, audio file path, content, type
 * and status codes, price, category and a nested contact object, plus creation, finish and
 * expected dates. Accessors pass values straight through, and toString renders all sixteen fields
 * for logging. It implements Serializable, and serializing an instance also needs the nested
 * contact object to be serializable.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

public class Order implements Serializable{
    private Integer id;
    private Integer tradingUId;
    private Integer receiveUId;
    private String orderNo;
    private String orderSNo;
    private String project;
    /**
     * Boxed Long, unlike the primitive long dates in the other entities, so an unset creation time
     * is null rather than 0, and unboxing it into a long throws NullPointerException.
     */
    private Long createDate;
    private String audioFile;
    private String content;
    private Integer type;
    private Integer status;
    /**
     * Nested contact object held by reference; toString prints it through its own toString.
     */
    private CustomerContacts  customerContacts;
    /**
     * Also boxed, and null until set.
     */
    private Long finishDate;
    /**
     * The expected date is kept as preformatted text, not as a number like the other two dates, so
     * no parsing happens here.
     */
    private String predictiveDateStr;
    /**
     * Boxed Double with no rounding or currency handling.
     */
    private Double price;
    private Integer categoryId;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTradingUId() {
        return tradingUId;
    }

    public void setTradingUId(Integer tradingUId) {
        this.tradingUId = tradingUId;
    }

    public Integer getReceiveUId() {
        return receiveUId;
    }

    public void setReceiveUId(Integer receiveUId) {
        this.receiveUId = receiveUId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderSNo() {
        return orderSNo;
    }

    public void setOrderSNo(String orderSNo) {
        this.orderSNo = orderSNo;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public CustomerContacts getCustomerContacts() {
        return customerContacts;
    }

    public void setCustomerContacts(CustomerContacts customerContacts) {
        this.customerContacts = customerContacts;
    }

    public Long getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Long finishDate) {
        this.finishDate = finishDate;
    }

    public String getPredictiveDateStr() {
        return predictiveDateStr;
    }

    public void setPredictiveDateStr(String predictiveDateStr) {
        this.predictiveDateStr = predictiveDateStr;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Concatenates each field through String.valueOf, so nulls print as null; the six String
     * fields get single quotes and the rest get none. Example: id 3, status 1 and a null project
     * give Order{id=3, … project='null', … status=1, …}.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id=" + id +
                ", tradingUId=" + tradingUId +
                ", receiveUId=" + receiveUId +
                ", orderNo='" + orderNo + '\'' +
                ", orderSNo='" + orderSNo + '\'' +
                ", project='" + project + '\'' +
                ", createDate=" + createDate +
                ", audioFile='" + audioFile + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", customerContacts=" + customerContacts +
                ", finishDate=" + finishDate +
                ", predictiveDateStr='" + predictiveDateStr + '\'' +
                ", price=" + price +
                ", categoryId=" + categoryId +
                '}';
    }
}
