/*
 * Owner profile stored as a LitePal row and also Serializable. Most fields have a getter and a
 * setter, but id, age and description have getters only, so code can change the rest but not these
 * three. toString lists all twelve fields in declaration order.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 业主的实体类，继承于 litePal 的 DataSupport，本地保存登录的业主。
 */
public class Customer extends DataSupport implements Serializable {
    /**
     * LitePal treats a field named id as the row id it assigns, so the owner's own number is kept
     * in customerId, which has its own setter.
     */
    private Integer id;
    private Integer customerId;
    private String phone;
    private String realName;
    /**
     * Kept as text, not as a code.
     */
    private String sex;
    /**
     * Boxed like the other numbers, so it may be null; it has no setter.
     */
    private Integer age;
    private String headImg;
    /**
     * The smaller head image, set separately from headImg.
     */
    private String headImgSmall;
    /**
     * jgAddress and xjAddress are two separate address strings, each with its own setter.
     */
    private String jgAddress;
    private String xjAddress;
    private String description;
    private String unionId;

    public Integer getId() {
        return id;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public String getJgAddress() {
        return jgAddress;
    }

    public void setJgAddress(String jgAddress) {
        this.jgAddress = jgAddress;
    }

    public String getXjAddress() {
        return xjAddress;
    }

    public void setXjAddress(String xjAddress) {
        this.xjAddress = xjAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public String toString() {
        // Null fields print as null; every field appears in the text, phone and unionId included.
        return "Customer{" +
                "id=" + id +
                ", customerId=" + customerId +
                ", phone=" + phone +
                ", realName=" + realName +
                ", sex=" + sex +
                ", age=" + age +
                ", headImg=" + headImg +
                ", headImgSmall=" + headImgSmall +
                ", jgAddress=" + jgAddress +
                ", xjAddress=" + xjAddress +
                ", description=" + description +
                ", unionId=" + unionId +
                "}";
    }

}
