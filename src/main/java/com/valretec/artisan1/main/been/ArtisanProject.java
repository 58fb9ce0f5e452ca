/*
 * Bean for a team-up ("fight") project as shown in lists: publisher id, name and images, project
 * id, number, title and description, cycle, welfare labels, team list, credit, verification codes,
 * address with coordinates, several state codes and a message count. It also holds an Artisan and
 * a list of Artisans. It has no logic beyond getters, setters and toString, and it does not
 * implement Serializable. The list fields start as null until a setter fills them.
 */
package com.valretec.artisan1.main.been;

import java.util.ArrayList;

public class ArtisanProject {
    /**
     * A String here, whereas Artisan.customerId is an Integer.
     */
    private String customerId;
    private String customerName;
    private Integer projectId;
    private String fightTitle;//项目标题
    private Artisan artisan;
    /**
     * ArrayList fields start as null, so callers must check for null before iterating.
     */
    private ArrayList<Artisan> aList;
    private ArrayList<Integer> wNumList;
    private String projectTitle;
    private String fightDescribe;
    private String cycle;
    private String welfareNames;
    private ArrayList<FightTeamVo> treamLists;

    private Integer credit;
    private ArrayList<Integer> verification;

    private String address;
    /**
     * Boxed Doubles, so missing coordinates are null.
     */
    private Double lat,lon;

    /**
     * pState and applyState are Integer and can be null; fightState is a primitive int and
     * defaults to 0.
     */
    private Integer pState;
    private Integer applyState;
    private String fightNo; //项目编号
    private int fightState; //项目状态

    private int msgNum;//消息数量

    /**
     * The teams and labels are carried twice: as these id strings and as treamLists and
     * welfareNames. The setters keep no link between the two forms.
     */
    private String treamIds; //组队编号字符串
    private String welfareIds; //标签编号字符串

    /**
     * Defaults to 0 and is the only field that toString leaves out.
     */
    private int showId = 0;

    private String customerImg;//发布者头像
    private String customerImgSmall;//发布者缩略图

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getFightTitle() {
        return fightTitle;
    }

    public void setFightTitle(String fightTitle) {
        this.fightTitle = fightTitle;
    }

    public Artisan getArtisan() {
        return artisan;
    }

    public void setArtisan(Artisan artisan) {
        this.artisan = artisan;
    }

    /**
     * Keep the lower-case letter after get and set. Under JavaBeans naming, getaList maps to the
     * property aList, whereas getAList would map to AList. The same rule applies to getwNumList
     * and getpState.
     */
    public ArrayList<Artisan> getaList() {
        return aList;
    }

    public void setaList(ArrayList<Artisan> aList) {
        this.aList = aList;
    }

    public ArrayList<Integer> getwNumList() {
        return wNumList;
    }

    public void setwNumList(ArrayList<Integer> wNumList) {
        this.wNumList = wNumList;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getWelfareNames() {
        return welfareNames;
    }

    public void setWelfareNames(String welfareNames) {
        this.welfareNames = welfareNames;
    }

    public ArrayList<FightTeamVo> getTreamLists() {
        return treamLists;
    }

    public void setTreamLists(ArrayList<FightTeamVo> treamLists) {
        this.treamLists = treamLists;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public ArrayList<Integer> getVerification() {
        return verification;
    }

    public void setVerification(ArrayList<Integer> verification) {
        this.verification = verification;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Integer getpState() {
        return pState;
    }

    public void setpState(Integer pState) {
        this.pState = pState;
    }

    public Integer getApplyState() {
        return applyState;
    }

    public void setApplyState(Integer applyState) {
        this.applyState = applyState;
    }


    /**
     * Declared here among the methods, but it is an ordinary instance field like the others; it
     * holds the distance as a String, unlike Artisan.distance.
     */
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFightNo() {
        return fightNo;
    }

    public void setFightNo(String fightNo) {
        this.fightNo = fightNo;
    }

    public int getFightState() {
        return fightState;
    }

    public void setFightState(int fightState) {
        this.fightState = fightState;
    }

    public String getFightDescribe() {
        return fightDescribe;
    }

    public void setFightDescribe(String fightDescribe) {
        this.fightDescribe = fightDescribe;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getTreamIds() {
        return treamIds;
    }

    public void setTreamIds(String treamIds) {
        this.treamIds = treamIds;
    }

    public String getWelfareIds() {
        return welfareIds;
    }

    public void setWelfareIds(String welfareIds) {
        this.welfareIds = welfareIds;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerImg() {
        return customerImg;
    }

    public void setCustomerImg(String customerImg) {
        this.customerImg = customerImg;
    }

    public String getCustomerImgSmall() {
        return customerImgSmall;
    }

    public void setCustomerImgSmall(String customerImgSmall) {
        this.customerImgSmall = customerImgSmall;
    }

    /**
     * Prints customerImg first, and nests the toString output of artisan and of every Artisan in
     * aList, so the text can grow long.
     */
    @Override
    public String toString() {
        return "ArtisanProject{" +
                "customerImg='" + customerImg + '\'' +
                ", customerImgSmall='" + customerImgSmall + '\'' +
                ", customerId='" + customerId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", projectId=" + projectId +
                ", fightTitle='" + fightTitle + '\'' +
                ", artisan=" + artisan +
                ", aList=" + aList +
                ", wNumList=" + wNumList +
                ", projectTitle='" + projectTitle + '\'' +
                ", fightDescribe='" + fightDescribe + '\'' +
                ", cycle='" + cycle + '\'' +
                ", welfareNames='" + welfareNames + '\'' +
                ", treamLists=" + treamLists +
                ", credit=" + credit +
                ", verification=" + verification +
                ", address='" + address + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", pState=" + pState +
                ", applyState=" + applyState +
                ", msgNum=" + msgNum +
                ", distance='" + distance + '\'' +
                ", fightNo='" + fightNo + '\'' +
                ", fightState=" + fightState +
                ", treamIds='" + treamIds + '\'' +
                ", welfareIds='" + welfareIds + '\'' +
                '}';
    }
}
