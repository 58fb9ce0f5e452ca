/*
 * Serializable wrapper for one category id, given only through the constructor since there is no
 * setter.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 工匠所属的一个工种。
 */
public class Category implements Serializable {
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public Category(int categoryId) {
        this.categoryId = categoryId;
    }

}
