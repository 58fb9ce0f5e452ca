/*
 * Row class stored through LitePal's DataSupport; only categoryId can be set from code, while id
 * and name have getters only.
 */
package com.valretec.artisan1.main.been;

import org.litepal.crud.DataSupport;

/**
 * 工种（本地表 artisanstore）：id 为服务器上的工种 id，保存时写入 categoryId。
 */
public class ArtisanStore extends DataSupport {
    private int id;
    private int categoryId;
    private String name;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

}
