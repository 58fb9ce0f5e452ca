/*
 * Artisan profile record that LitePal can store, because it extends DataSupport. @Column
 * annotations set the table constraints, and fields without one get LitePal's default column
 * settings. The class holds identity and review data, work details, coordinates, counters and
 * category data. The category data is kept both as a List<Category> and as two strings. Apart from
 * toString, every member is a plain getter or setter, so any check on the values happens in the
 * code that fills or reads them.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 工匠的实体类，继承于jar包 litePal 
 */
public class Artisan extends DataSupport implements Serializable {
	 /**
	  * Unique and non-null in the table, so a save with a null id, or with an id that another row
	  * already has, is rejected by the database.
	  */
	 @Column(unique = true, nullable = false)
	private Integer id;
	 @Column(nullable = true)
	private String artisanCode;
	 @Column(nullable = true)
	private String idCard;	//公民身份证号码
	 @Column(nullable = true)
	private String cardImg1; //身份证正面
	 @Column(nullable = true)
	private String cardImg2; //身份证反面
	 
	/**
	 * ArtisanApplication.isArtisanStatus checks Constant.ROLE_STATUS, not this field, so changing
	 * this value does not change that check.
	 */
	@Column(nullable = true)
	private Integer status; //审核状态

	/**
	 * The "0" default applies to the table column only; the Java field still starts as null.
	 */
	@Column(defaultValue = "0", nullable = true)
	private Integer honesty;	//诚信值
	 @Column(nullable = true)
	private Integer serviceTimes; //服务次数
	 @Column(nullable = true)
	private Integer period;		//从业年限
	 @Column(nullable = true)
	private Integer certificate; //上传的证件数量
	 @Column(nullable = true)
	private Integer agreement;	//是否同意协议
	 @Column(nullable = true)
	private String headImg;
	 @Column(nullable = true)
	private String headImgSmall;
	 @Column(nullable = true)
	private Integer customerId;
	 @Column(nullable = true)
	private String phone;
	 @Column(nullable = true)
	private String realName;
	 @Column(nullable = true)
	private String sex;
	private String nterest;//兴趣爱好
	private String projectResume;//项目简历
	private String company;//工作单位
	@Column(nullable = true)
	private Integer workStatus; //工作状态
	 /**
	  * Boxed Doubles, so a missing coordinate is null rather than 0.0.
	  */
	 @Column(nullable = true)
	private Double lon;
	 @Column(nullable = true)
	private Double lat;

	 @Column(nullable = true)
	private String wages;	// 期望薪资
	 @Column(nullable = true)
	private String jgAddress;// 籍贯
	 @Column(nullable = true)
	private String xjAddress;// 现居住地
	 @Column(nullable = true)
	private String description;	//工匠的描述信息
	 /**
	  * A Double here, whereas ArtisanProject stores its distance as a String.
	  */
	 @Column(nullable = true)
	private Double distance;//距离
	 /**
	  * Starts as false, so a newly built instance returns false rather than null from
	  * getIsSeePhone.
	  */
	 private Boolean isSeePhone = false;
	/**
	 * Primitive int despite nullable = true, so the value is never null and starts at 0; the same
	 * holds for noLikes.
	 */
	@Column(nullable = true)
	private int likes;
	@Column(nullable = true)
	private int noLikes;
	 @Column(nullable = true)
	private Integer age;
	/**
	 * The same category data also appears in string form in categoryIdsStr and categoryStr; the
	 * setters do not keep the three in sync.
	 */
	private List<Category> categoryIds;//所属分类
	 @Column(nullable = true)
	private String categoryIdsStr;//所属分类

	 @Column(nullable = true)
	private String categoryStr;//所属分类

	/**
	 * 是否已收藏
	 */
	private Lucky luck;
	private String address;
	/**
	 * Primitive long, so an unset date reads as 0.
	 */
	private long createDate;
	 @Column(nullable = true)
	private String unionId;
	public String getNterest(){
		return nterest;
	}
	public void setNterest(String nterest){
		this.nterest = nterest;
	}
	public String getCompany(){
		return company;
	}
	public void setCompany(String company){
		this.company = company;
	}
	public String getProjectResume(){
		return projectResume;
	}
	public void setProjectResume(String projectResume){
		this.projectResume = projectResume;
	}
	/**
	 * Returns a Boolean, which can be null if setIsSeePhone(null) was called.
	 */
	public Boolean getIsSeePhone() {
		return isSeePhone;
	}

	public void setIsSeePhone(Boolean isSeePhone) {
		this.isSeePhone = isSeePhone;
	}
	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}
	public int getNoLikes() {
		return noLikes;
	}

	public void setNoLikes(int noLikes) {
		this.noLikes = noLikes;
	}

	/**
	 * Returns null until setId is called or LitePal fills the value on load.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	
	public String getArtisanCode() {
		return artisanCode;
	}

	public void setArtisanCode(String artisanCode) {
		this.artisanCode = artisanCode;
	}

	public String getCardImg1() {
		return cardImg1;
	}
	public void setCardImg1(String cardImg1) {
		this.cardImg1 = cardImg1;
	}
	public String getCardImg2() {
		return cardImg2;
	}
	public void setCardImg2(String cardImg2) {
		this.cardImg2 = cardImg2;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getHonesty() {
		return honesty;
	}
	public void setHonesty(Integer honesty) {
		this.honesty = honesty;
	}
	public Integer getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}
	
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	
	public Integer getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(Integer workStatus) {
		this.workStatus = workStatus;
	}
	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Integer getServiceTimes() {
		return serviceTimes;
	}
	public void setServiceTimes(Integer serviceTimes) {
		this.serviceTimes = serviceTimes;
	}
	public Integer getPeriod() {
		return period;
	}
	public void setPeriod(Integer period) {
		this.period = period;
	}
	public Integer getCertificate() {
		return certificate;
	}
	public void setCertificate(Integer certificate) {
		this.certificate = certificate;
	}
	public Integer getAgreement() {
		return agreement;
	}
	public void setAgreement(Integer agreement) {
		this.agreement = agreement;
	}
	public String getWages() {
		return wages;
	}
	public void setWages(String wages) {
		this.wages = wages;
	}
	public String getJgAddress() {
		return jgAddress;
	}
	public void setJgAddress(String jgAddress) {
		this.jgAddress = jgAddress;
	}
	public String getXjAddress() {
		return xjAddress;
	}
	public void setXjAddress(String xjAddress) {
		this.xjAddress = xjAddress;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getHeadImgSmall() {
		return headImgSmall;
	}

	public void setHeadImgSmall(String headImgSmall) {
		this.headImgSmall = headImgSmall;
	}
	
	/**
	 * Returns the list itself, so a caller who changes it also changes this object's category
	 * list.
	 */
	public List<Category> getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(List<Category> categoryIds) {
		this.categoryIds = categoryIds;
	}
	
	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getCategoryIdsStr() {
		return categoryIdsStr;
	}

	public void setCategoryIdsStr(String categoryIdsStr) {
		this.categoryIdsStr = categoryIdsStr;
	}

	public String getCategoryStr() {
		return categoryStr;
	}

	public void setCategoryStr(String categoryStr) {
		this.categoryStr = categoryStr;
	}

	public Lucky getLuck() {
		return luck;
	}

	public void setLuck(Lucky luck) {
		this.luck = luck;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	/**
	 * Includes categoryIds and luck through their own toString. It leaves out nterest,
	 * projectResume, company, isSeePhone, likes and noLikes.
	 */
	@Override
	public String toString() {
		return "Artisan{" +
				"id=" + id +
				", artisanCode='" + artisanCode + '\'' +
				", idCard='" + idCard + '\'' +
				", cardImg1='" + cardImg1 + '\'' +
				", cardImg2='" + cardImg2 + '\'' +
				", status=" + status +
				", honesty=" + honesty +
				", serviceTimes=" + serviceTimes +
				", period=" + period +
				", certificate=" + certificate +
				", agreement=" + agreement +
				", customerId=" + customerId +
				", phone='" + phone + '\'' +
				", realName='" + realName + '\'' +
				", headImg='" + headImg + '\'' +
				", headImgSmall='" + headImgSmall + '\'' +
				", sex='" + sex + '\'' +
				", workStatus=" + workStatus +
				", lon=" + lon +
				", lat=" + lat +
				", wages='" + wages + '\'' +
				", jgAddress='" + jgAddress + '\'' +
				", xjAddress='" + xjAddress + '\'' +
				", description='" + description + '\'' +
				", age=" + age +
				", distance=" + distance +
				", categoryIds=" + categoryIds +
				", unionId='" + unionId + '\'' +
				", categoryIdsStr='" + categoryIdsStr + '\'' +
				", categoryStr='" + categoryStr + '\'' +
				", luck=" + luck +
				", address='" + address + '\'' +
				", createDate=" + createDate +
				'}';
	}
}
