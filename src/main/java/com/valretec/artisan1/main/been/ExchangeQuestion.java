/*
 * Serializable question read through getters only, with its pictures as a list of ExchangeImg.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

/**
 * 技术交流的一个问题。
 */
public class ExchangeQuestion implements Serializable {
    private Integer id;
    private String title;
    private String technologyCategory;
    private String realName;
    private String headImg;
    /**
     * Primitive, so a missing time reads as 0; MyExchangeAdapter passes it on without a check.
     */
    private long createDate;
    /**
     * May be null when a question carries no pictures.
     */
    private List<ExchangeImg> images;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTechnologyCategory() {
        return technologyCategory;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<ExchangeImg> getImages() {
        return images;
    }

}
