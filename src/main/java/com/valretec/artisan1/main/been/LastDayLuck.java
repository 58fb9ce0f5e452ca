/*
 * Describes one artisan entry together with its luck record: the outer object holds profile
 * fields, counts and two text fields, myLast and myWin, and points to one nested LuckBean and a
 * list of nested CategoryIdsBean objects. Both nested classes are static, so each can be created
 * and filled on its own without an outer instance. Every class here is plain mutable state with
 * one setter and one getter per field and no derived values.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class LastDayLuck {

    /**
     * certificate : 身份认证状态
     * headImg : 头像
     * honesty : 店铺信誉
     * myWin : 中奖时间
     * period : 服务时长
     * categoryIds : 服务品类集合
     * serviceTimes : 服务次数
     */

    private String artisanCode;
    /**
     * certificate, honesty, period and serviceTimes are primitive ints, so each reads 0 until set
     * and is never null.
     */
    private int certificate;
    private String headImg;
    private String headImgSmall;
    private int honesty;
    /**
     * Null until setLuck is called, so callers must check it before reading any prize detail
     * through it.
     */
    private LuckBean luck;
    private String myLast;
    private String myWin;
    private int period;
    private String realName;
    private int serviceTimes;
    /**
     * Each element wraps one int category id, so reading the ids means calling getCategoryId on
     * every element; the list is kept by reference and is null until set.
     */
    private List<CategoryIdsBean> categoryIds;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMyWin() {
        return myWin;
    }

    public void setMyWin(String myWin) {
        this.myWin = myWin;
    }

    public String getArtisanCode() {
        return artisanCode;
    }

    public void setArtisanCode(String artisanCode) {
        this.artisanCode = artisanCode;
    }

    public int getCertificate() {
        return certificate;
    }

    public void setCertificate(int certificate) {
        this.certificate = certificate;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public int getHonesty() {
        return honesty;
    }

    public void setHonesty(int honesty) {
        this.honesty = honesty;
    }

    public LuckBean getLuck() {
        return luck;
    }

    public void setLuck(LuckBean luck) {
        this.luck = luck;
    }

    public String getMyLast() {
        return myLast;
    }

    public void setMyLast(String myLast) {
        this.myLast = myLast;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(int serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public List<CategoryIdsBean> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<CategoryIdsBean> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Prize details for the luck record; every number here is a primitive, so an instance that was
     * never filled reports artisanId, cash, id and createDate as 0.
     */
    public static class LuckBean {
        /**
         * artisanId : 中奖id
         * cash : 已抵用现金
         * createDate : 期号生成时间
         * id : 期号资料表id
         * luckCode : 工匠编号
         * luckPrizeImg : 奖品图片
         * luckPrizeName : 奖品
         */

        private int artisanId;
        /**
         * cash is an int here, while the Lucky class in this package keeps cash as a double, so
         * moving a value from there to here needs an explicit cast that drops any fraction.
         */
        private int cash;
        private long createDate;
        private int id;
        private String luckCode;
        private String luckPrizeImg;
        private String luckPrizeName;

        public int getArtisanId() {
            return artisanId;
        }

        public void setArtisanId(int artisanId) {
            this.artisanId = artisanId;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLuckCode() {
            return luckCode;
        }

        public void setLuckCode(String luckCode) {
            this.luckCode = luckCode;
        }

        public String getLuckPrizeImg() {
            return luckPrizeImg;
        }

        public void setLuckPrizeImg(String luckPrizeImg) {
            this.luckPrizeImg = luckPrizeImg;
        }

        public String getLuckPrizeName() {
            return luckPrizeName;
        }

        public void setLuckPrizeName(String luckPrizeName) {
            this.luckPrizeName = luckPrizeName;
        }
    }

    /**
     * Wraps a single primitive int, so an element created without a call to setCategoryId carries
     * category 0.
     */
    public static class CategoryIdsBean {
        private int categoryId;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }
    }

}
