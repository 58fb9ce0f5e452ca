/*
 * Gives a protect list screen a title and a raw item List.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

public interface IMyProtectView {
    void setTitle(String title);
    void setItemList(List itemList);
}
