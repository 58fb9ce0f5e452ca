package com.valretec.artisan1.main.activity.artisan.view;

import java.util.List;

/**
 * Contract for a list screen with a title and set and add item methods, and a category read as a
 * String.
 */
public interface IExchangeAnswerView {
    void setTitle(String title);

    void setItemList(List itemList);

    void addItemList(List itemList);
    /**
     *  获取技术分类
     */
    String getTechnologyCategory();
}
