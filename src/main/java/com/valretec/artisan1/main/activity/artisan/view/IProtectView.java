/*
 * Fills a protect list screen with Protect items, a title and right button text.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.Protect;

import java.util.List;

public interface IProtectView {
    void setTitle(String title);
    void setItemList(List<Protect> itemList);
    void setBtnRightText(String rightText);
}
