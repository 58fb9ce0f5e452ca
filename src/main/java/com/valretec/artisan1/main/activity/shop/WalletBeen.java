/*
 * A read-only wallet snapshot: the available balance, the points and the bound bank cards, each
 * card with an id, a bank name and an account. Both classes implement Serializable, which lets the
 * whole wallet, cards included, be put into a Bundle or an Intent extra.
 */
package com.valretec.artisan1.main.activity.shop;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包：可用余额、积分与绑定的银行卡。
 */
public class WalletBeen implements Serializable {
    private double availableMoney;
    private double integral;
    private List<CardsBean> cards;

    public double getAvailableMoney() {
        return availableMoney;
    }

    public double getIntegral() {
        return integral;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    /**
     * One bound bank card. It must stay Serializable for the enclosing wallet to serialize.
     */
    public static class CardsBean implements Serializable {
        private int id;
        private String bankName;
        private String account;

        public int getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }

        public String getAccount() {
            return account;
        }
    }

}
