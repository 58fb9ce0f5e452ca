/*
 * Holds one evaluation record as serializable mutable state: reviewer name and small avatar, three
 * Double scores, a creation time, the text and its reply, a hidden flag and a list of images. Each
 * setter stores its value and each getter returns it, with no checks or derived values, so the
 * average score is whatever the caller set and is not worked out from the other two. Java
 * serialization of an instance needs every non-transient field value, the image elements included,
 * to be serializable itself.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

public class EvaluateEntity  implements Serializable{
    private Integer id;
    private String realName;
    private String headImgSmall;
    private Double distributionScore;       //配送评分
    private Double serviceScore;            //服务评分
    private Double averageScore;            //平均评分
    /**
     * Primitive long, so it reads 0 until set, while the boxed fields here read null.
     */
    private long createDate;
    private String content;                 //评价内容
    private String replyContent;            //回复评价内容
    private Integer isHidden;               //是否隐藏
    private List<TAssessmentImage> images;       //评价图片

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

    /**
     * The caller's list reference is kept as is and the getter returns that same list, so edits
     * through either side change this entity.
     */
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
