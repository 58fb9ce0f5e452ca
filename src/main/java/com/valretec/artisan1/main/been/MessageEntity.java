/*
 * One message, read through getters only.
 */
package com.valretec.artisan1.main.been;

/**
 * 消息中心的一条消息。
 */
public class MessageEntity {
    private int id;
    private String title;
    private String content;
    private long createDate;
    /**
     * An int flag rather than a boolean.
     */
    private int isRead;
    /**
     * Primitive, so a message without an order reads 0, while orderStatus is boxed and may be
     * null.
     */
    private int orderId;
    private Integer orderStatus;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getOrderId() {
        return orderId;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

}
