/*
 * Holds a shop's aggregate rating: two average scores, a praise rate and a combined score, each a
 * nullable Double with a plain setter and getter; the class does not implement Serializable.
 */
package com.valretec.artisan1.main.been;

/**
 * 商家评论
 */

public class Shopevaluateentity {


    /**
     * distributionScore : 0
     * serviceScore : 0
     * praiseRate : 0
     * synthesizeScore : 0
     */

    /**
     * 配送平均分
     */
    private Double distributionScore;
    /**
     * 服务平均分
     */
    private Double serviceScore;
    /**
     * 好评率  百分比（大于95为好评）
     */
    private Double praiseRate;
    /**
     * 综合得分 （配送平均分+服务平均分）/2
     */
    private Double synthesizeScore;

    public void setDistributionScore(Double distributionScore) {
        this.distributionScore = distributionScore;
    }

    public void setServiceScore(Double serviceScore) {
        this.serviceScore = serviceScore;
    }

    public void setPraiseRate(Double praiseRate) {
        this.praiseRate = praiseRate;
    }

    /**
     * Stores the given value as it is; the combined score is not derived from the two averages
     * here, so a caller that sets them separately must keep them consistent, e.g. averages of 4.0
     * and 5.0 give 4.5.
     */
    public void setSynthesizeScore(Double synthesizeScore) {
        this.synthesizeScore = synthesizeScore;
    }

    public Double getDistributionScore() {
        return distributionScore;
    }

    public Double getServiceScore() {
        return serviceScore;
    }

    public Double getPraiseRate() {
        return praiseRate;
    }

    public Double getSynthesizeScore() {
        return synthesizeScore;
    }
}
