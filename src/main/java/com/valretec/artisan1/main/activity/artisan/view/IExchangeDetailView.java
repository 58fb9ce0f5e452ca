package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;

import java.util.List;

/**
 * Contract for a question detail screen. Setters fill the name, time, category, content, replies
 * and images, and a portrait ImageView is handed to the caller. setReplyList and addReplyList both
 * take a raw List.
 */
public interface IExchangeDetailView {
    void setTitle(String title);

    void setName(String name);

    void setTime(String time);

    void setCategory(String category);

    void setContent(String content);

    void setReplyList(List replyList);

    void setImgList(List imgList);

    ImageView getPortrait();


    /**
     * 添加更多评论列表
     */
    void addReplyList(List itemList);

    void showAddCommentDialog();

    /**
     * 显示进度条
     */
    void showProgressDialog();

    /**
     * 隐藏进度条
     */
    void dismissProgressDialog();
}
