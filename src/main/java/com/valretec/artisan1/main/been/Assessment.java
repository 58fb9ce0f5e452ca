/*
 * Serializable record of one review, read through getters only.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 业主对工匠的一条评价。
 */
public class Assessment implements Serializable {
    private Integer id;
    private String realName;
    private String headImgSmall;
    /**
     * Boxed, so a review may carry no score; check for null before unboxing.
     */
    private Float score;
    private String content;
    /**
     * Primitive, so a missing time reads as 0.
     */
    private long createDate;

    public Integer getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public Float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

}
