/*
 * Read-only pair of login results.
 */
package com.valretec.artisan1.main.been;

/**
 * 登录结果：业主及其工匠身份（不是工匠时 artisan 为 null）。
 */
public class LoginVo {
    private Artisan artisan;
    private Customer customer;

    public Artisan getArtisan() {
        return artisan;
    }

    public Customer getCustomer() {
        return customer;
    }

    @Override
    public String toString() {
        // Uses the Artisan and Customer toString methods and prints null for an absent artisan.
        return "LoginVo{" +
                "artisan=" + artisan +
                ", customer=" + customer +
                "}";
    }

}
