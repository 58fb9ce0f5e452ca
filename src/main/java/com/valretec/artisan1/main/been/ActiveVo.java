/*
 * Holds one shop taking part in an activity; shopVo has only a getter.
 */
package com.valretec.artisan1.main.been;

/**
 * 活动列表的一项：参加活动的店铺。
 */
public class ActiveVo {
    private TShopVo shopVo;

    public TShopVo getShopVo() {
        return shopVo;
    }

}
