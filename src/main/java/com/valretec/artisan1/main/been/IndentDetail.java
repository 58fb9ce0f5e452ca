/*
 * Holds one order-detail status row as serializable mutable fields, with one setter and one getter
 * per field and no logic.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

//订单详情状态


public class IndentDetail  implements Serializable{
    private Integer id;
    /**
     * Primitive int, so an unset status reads 0 and cannot be told apart from a status that was
     * set to 0.
     */
    private int status;             //状态
    private long createDate;          //创建时间
    private Integer shopOrderId;   //订单号
    /**
     * Also a primitive int defaulting to 0, while id and shopOrderId are boxed and read null until
     * set.
     */
    private int tradingIsRead;  //消息小红点

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setShopOrderId(Integer shopOrderId) {
        this.shopOrderId = shopOrderId;
    }

    public void setTradingIsRead(int tradingIsRead) {
        this.tradingIsRead = tradingIsRead;
    }

    public Integer getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public Integer getShopOrderId() {

        return shopOrderId;
    }

    public int getTradingIsRead() {
        return tradingIsRead;
    }
}
