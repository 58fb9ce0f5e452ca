/*
 * Records one status action on a shop order: its id, a status code, a creation time, the order's
 * id and two read flags, and prints all six fields through toString.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

public class TOrderActionVo implements Serializable {

    /**
     * id : 1
     * status : 1
     * createDate : 1491193544000
     * shopOrderId : 1
     * tradingIsRead : 1
     * receiveIsRead : 1
     */

    private Integer id;
    /**
     * status, tradingIsRead and receiveIsRead are primitives, so a value that is never set reads
     * as 0.
     */
    private int status;
    private long createDate;
    private Integer shopOrderId;
    private int tradingIsRead;
    private int receiveIsRead;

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

    public void setReceiveIsRead(int receiveIsRead) {
        this.receiveIsRead = receiveIsRead;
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

    public int getReceiveIsRead() {
        return receiveIsRead;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, and a null boxed field prints as null; a
        // new instance prints TOrderActionVo{id=null, status=0, createDate=0, shopOrderId=null,
        // tradingIsRead=0, receiveIsRead=0}.
        return "TOrderActionVo{" +
                "id=" + id +
                ", status=" + status +
                ", createDate=" + createDate +
                ", shopOrderId=" + shopOrderId +
                ", tradingIsRead=" + tradingIsRead +
                ", receiveIsRead=" + receiveIsRead +
                '}';
    }
}
