/*
 * Fills a technical exchange screen with TechnicalIntroduction items and lets callers read the
 * list back.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.TechnicalIntroduction;

import java.util.List;

public interface ITechnicalExchangeView {
    void setTitle(String title);
    void setItemList(List<TechnicalIntroduction> list);
    List<TechnicalIntroduction> getItemList();
    void setBtnRightText(String rightText);
}
