/*
 * Message type id and name, getters only.
 */
package com.valretec.artisan1.main.been;

/**
 * 留言板的消息类型。
 */
public class MsgType {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
