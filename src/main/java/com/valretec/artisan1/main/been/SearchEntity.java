/*
 * Mutable search result row of id, name and count. Every field is boxed, so id and count are null
 * rather than 0 until set, and unboxing them without a check throws.
 */
package com.valretec.artisan1.main.been;

/**
 * 搜索结果的一项。
 */
public class SearchEntity {
    private Integer id;
    private String name;
    private Integer count;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
