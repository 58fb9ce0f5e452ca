package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.Artisan;

import java.util.List;

/**
 * 匠人商城 Activity 接口
 */
public interface IArtisanStoreView {
    /**
     * 设置主界面标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 设置匠人列表
     *
     * @param itemList 匠人列表
     */
    void setItemList(List itemList);

    /**
     * 添加匠人列表
     *
     * @param itemList 匠人列表
     */
    void addItemList(List itemList);

    /**
     * 得到匠人分类
     *
     * @return 匠人分类
     */
    String getCategory();

    /**
     * 设置匠人分类
     *
     * @param category 匠人分类
     */
    void setCategory(int category);

    /**
     * 显示进度条
     */
    void showProgressDialog();

    /**
     * 隐藏进度条
     */
    void dismissProgressDialog();

    /**
     * 匠人地图标记
     */
    void drawArtisans(List<Artisan> artisanList);

}
