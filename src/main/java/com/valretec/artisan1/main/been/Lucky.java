/*
 * Holds one prize record as serializable mutable fields, with one setter and one getter per field
 * and no logic.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

//中奖详情
public class Lucky  implements Serializable{
    /**
     * id and artisanId are primitive ints and read 0 until set; cash is a double, unlike the int
     * cash in LastDayLuck.LuckBean.
     */
    private int id;
    private double cash; //抵现额
    private String luckCode;    //工匠编号
    private int artisanId;  //中奖艺人id
    private long createDate; //期号生成时间
    /**
     * All images share one String, so callers split it on commas themselves; String.split on an
     * empty string returns one empty element, so check for null and empty first.
     */
    private String testimonials;    //中奖作品，多张图片逗号隔开


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public String getLuckCode() {
        return luckCode;
    }

    public void setLuckCode(String luckCode) {
        this.luckCode = luckCode;
    }

    public int getArtisanId() {
        return artisanId;
    }

    public void setArtisanId(int artisanId) {
        this.artisanId = artisanId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getTestimonials() {
        return testimonials;
    }

    public void setTestimonials(String testimonials) {
        this.testimonials = testimonials;
    }
}
