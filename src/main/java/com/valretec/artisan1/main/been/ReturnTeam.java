/*
 * Team member record in which the profile fields, like and dislike counts and category list are
 * read-only. Only isBought, isFirst and statu have setters and can change after loading.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

/**
 * 团队成员。isBought：是否已购买其联系方式；statu：评价状态（1 赞，2 踩）。
 */
public class ReturnTeam {
    private int customerId;
    private String realName;
    private String phone;
    private String headImg;
    private int age;
    private int likes;
    private int noLikes;
    private List<Category> categoryIds;
    /**
     * Boxed Boolean, so it is null when never filled, unlike the primitive isFirst, which defaults
     * to false. Unboxing a null here throws NullPointerException, so check it before using it in a
     * condition.
     */
    private Boolean isBought;
    private boolean isFirst;
    private int statu;

    public int getCustomerId() {
        return customerId;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getAge() {
        return age;
    }

    public int getLikes() {
        return likes;
    }

    public int getNoLikes() {
        return noLikes;
    }

    public List<Category> getCategoryIds() {
        return categoryIds;
    }

    public Boolean getIsBought() {
        return isBought;
    }

    public void setIsBought(Boolean isBought) {
        this.isBought = isBought;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

}
