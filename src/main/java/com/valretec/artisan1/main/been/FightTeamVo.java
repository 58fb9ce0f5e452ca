/*
 * Carries one team-up entry as mutable fields read and written through paired getters and setters,
 * with no logic beyond storing values. Each field is a boxed type, a String or a List and stays
 * null until set, except showStatu, the only field with an initial value.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class FightTeamVo {
    private String fightNo;
    private String customerId;
    private Integer fightCategoryId;//fight_id
    private Integer id;//type_id
    private Integer msgFightTeams;//消息小黄
    private Integer bidArtisan;//是不是最佳艺人
    private String fightCategoryName;//商品名称
    private Integer needArtisan;//招收人数
    /**
     * Held as a String, not a number, so any arithmetic on the reward needs parsing by the caller
     * first.
     */
    private String rewardArtisan;//每个人赚的钱
    /**
     * Stored by reference, and nothing here enforces a size of three, so callers reading indexes 0
     * to 2 must check for null and the list's size first.
     */
    private List<String> imgHeadTop3;//组队列表三个艺人头像 0 1 2
    /**
     * Boxed, so it can also be null when unset, which is none of the listed values; check for null
     * before unboxing or compare with equals.
     */
    private Integer myTeamStatus;//0没组队，1已申请，2已通过
    /**
     * Starts as false, so it reads false rather than null unless setShowStatu is handed null.
     */
    private Boolean showStatu = false;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Boolean getShowStatu() {
        return showStatu;
    }

    public void setShowStatu(Boolean showStatu) {
        this.showStatu = showStatu;
    }

    public String getFightNo() {
        return fightNo;
    }

    public void setFightNo(String fightNo) {
        this.fightNo = fightNo;
    }

    public Integer getFightCategoryId() {
        return fightCategoryId;
    }

    public void setFightCategoryId(Integer fightCategoryId) {
        this.fightCategoryId = fightCategoryId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMsgFightTeams() {
        return msgFightTeams;
    }

    public void setMsgFightTeams(Integer msgFightTeams) {
        this.msgFightTeams = msgFightTeams;
    }

    public Integer getBidArtisan() {
        return bidArtisan;
    }

    public void setBidArtisan(Integer bidArtisan) {
        this.bidArtisan = bidArtisan;
    }

    public String getFightCategoryName() {
        return fightCategoryName;
    }

    public void setFightCategoryName(String fightCategoryName) {
        this.fightCategoryName = fightCategoryName;
    }

    public Integer getNeedArtisan() {
        return needArtisan;
    }

    public void setNeedArtisan(Integer needArtisan) {
        this.needArtisan = needArtisan;
    }

    public String getRewardArtisan() {
        return rewardArtisan;
    }

    public void setRewardArtisan(String rewardArtisan) {
        this.rewardArtisan = rewardArtisan;
    }

    public Integer getMyTeamStatus() {
        return myTeamStatus;
    }

    public void setMyTeamStatus(Integer myTeamStatus) {
        this.myTeamStatus = myTeamStatus;
    }

    public List<String> getImgHeadTop3() {
        return imgHeadTop3;
    }

    public void setImgHeadTop3(List<String> imgHeadTop3) {
        this.imgHeadTop3 = imgHeadTop3;
    }
}
