/*
 * Gives a list screen a title and a raw List with set and add methods.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

public interface ISawArtisanView{
    void setTitle(String title);
    void setItemList(List itemList);
    void addItemList(List itemList);
}
