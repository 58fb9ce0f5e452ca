/*
 * Holds one shop review: a delivery score and a service score as floats, the review text, the
 * shop's reply and its images, all readable through getters only.
 */
package com.valretec.artisan1.main.activity.shop;

import java.util.List;
import com.valretec.artisan1.main.been.TAssessmentImage;

/**
 * 店铺评价：配送、服务评分，评价内容、店铺回复与图片。
 */
public class EvaluateVo {
    private Integer id;
    /**
     * Stored as float, unlike the boxed Integer id, so it defaults to 0 when not set.
     */
    private float distributionScore;
    private float serviceScore;
    private String content;
    private String replyContent;
    private List<TAssessmentImage> images;

    public Integer getId() {
        return id;
    }

    public float getDistributionScore() {
        return distributionScore;
    }

    public float getServiceScore() {
        return serviceScore;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public List<TAssessmentImage> getImages() {
        return images;
    }

}
