/*
 * Holds a customer's money figures, an available amount, a disabled amount and an integral value,
 * beside two boxed ids, each with a plain setter and getter.
 */
package com.valretec.artisan1.main.been;

//交易记录
public class JfEntity  {
    private Integer id;
    private Integer customerId;
    /**
     * These three are primitive doubles, so each reads 0.0 until set and can never be null, unlike
     * the boxed id and customerId.
     */
    private double availableMoney;
    private double disableMoney;
    private double integral;


    public void setId(Integer id) {
        this.id = id;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setAvailableMoney(double availableMoney) {
        this.availableMoney = availableMoney;
    }

    public void setDisableMoney(double disableMoney) {
        this.disableMoney = disableMoney;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public double getAvailableMoney() {
        return availableMoney;
    }

    public double getDisableMoney() {
        return disableMoney;
    }

    public double getIntegral() {
        return integral;
    }


}
