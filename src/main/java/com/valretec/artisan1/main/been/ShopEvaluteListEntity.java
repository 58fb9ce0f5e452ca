/*
 * Carries one customer review of a shop: the reviewer name and small avatar file, per-aspect
 * scores, the text and any reply, a hidden flag, and a list of TAssessmentImage attachments. Every
 * accessor stores or returns a field as it is, and no score is recalculated here, so averageScore
 * is whatever the source supplied. The class is Serializable, and so is TAssessmentImage, so the
 * image list is written out along with the review.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺评论列表的实体类
 */

public class ShopEvaluteListEntity implements Serializable {


    /**
     * id : 3
     * headImgSmall : 1486288435202.jpg
     * distributionScore : 1.5
     * serviceScore : 1.6
     * averageScore : 1.55
     * createDate : 1491902298635
     * content : 好
     * replyContent : (空)
     * isHidden : 0
     * images : [{"id":1,"assessmentId":3,"fileName":"1486288435202.jpg","fileNameSmall":"1486288435202_150.jpg"}]
     */

    private Integer id;
    /**
     * Not among the keys in the sample above, so it stays null whenever the source omits it.
     */
    private String realName;
    private String headImgSmall;
    private Double distributionScore;
    private Double serviceScore;
    /**
     * In the sample, 1.55 equals (1.5 + 1.6) / 2, the mean of distributionScore and serviceScore,
     * but nothing here enforces that relation.
     */
    private Double averageScore;
    private long createDate;
    private String content;
    private String replyContent;
    /**
     * Boxed flag with sample value 0; it is null when absent, so compare it with equals or check
     * for null before unboxing.
     */
    private Integer isHidden;
    /**
     * id : 1
     * assessmentId : 3
     * fileName : 1486288435202.jpg
     * fileNameSmall : 1486288435202_150.jpg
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

    /**
     * Returns the stored list itself, which is null if setImages was never called.
     */
    public List<TAssessmentImage> getImages() {
        return images;
    }

}
