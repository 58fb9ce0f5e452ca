/*
 * Holds one review for display: the reviewer's name and small avatar path, two part scores plus an
 * average, the text, a reply, a hidden flag and attached images. Accessors only copy references in
 * and out, and nothing validates the scores or builds the list.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class Myrated {
    private Integer id;
    private String realName;
    private String headImgSmall;
    private Double distributionScore;
    private Double serviceScore;
    /**
     * Kept as its own value; it is not derived from distributionScore and serviceScore here, so
     * setting those does not update it.
     */
    private Double averageScore;
    /**
     * Primitive long, so it reads 0 when never set, while the other numeric fields read null.
     */
    private long createDate;
    private String content;
    private String replyContent;
    private Integer isHidden;
    /**
     * setImages stores the caller's list itself rather than a copy, so later changes to that list
     * show through getImages; it is null until set.
     */
    private List<TAssessmentImage> images;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public void setDistributionScore(Double distributionScore) {
        this.distributionScore = distributionScore;
    }

    public void setServiceScore(Double serviceScore) {
        this.serviceScore = serviceScore;
    }

    public void setAverageScore(Double averageScore) {
        this.averageScore = averageScore;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setIsHidden(Integer isHidden) {
        this.isHidden = isHidden;
    }

    public void setImages(List<TAssessmentImage> images) {
        this.images = images;
    }

    public Integer getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public Double getDistributionScore() {
        return distributionScore;
    }

    public Double getServiceScore() {
        return serviceScore;
    }

    public Double getAverageScore() {
        return averageScore;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public Integer getIsHidden() {
        return isHidden;
    }

    public List<TAssessmentImage> getImages() {
        return images;
    }
}
