/*
 * Serializable category read through getters only.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 安装/维修的项目分类。
 */
public class InstallRepairCategory implements Serializable {
    private int id;
    /**
     * Boxed, unlike id, so it may be null; the getter uses the same catetoryId spelling.
     */
    private Integer catetoryId;
    private String name;

    public int getId() {
        return id;
    }

    public Integer getCatetoryId() {
        return catetoryId;
    }

    public String getName() {
        return name;
    }

}
