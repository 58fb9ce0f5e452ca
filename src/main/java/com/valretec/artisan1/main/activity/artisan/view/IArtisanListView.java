/*
 * Contract for a list screen with set and add item methods, a position as double lat and lng, and
 * a category read as a String but set as an int.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

/**
 *
 * 普工列表
 */
public interface IArtisanListView {
    void setTitle(String title);

    void setItemList(List itemList);

    void addItemList(List itemList);

    double getLat();

    double getLng();

    String getCategory();

    void setCategory(int category);
}
