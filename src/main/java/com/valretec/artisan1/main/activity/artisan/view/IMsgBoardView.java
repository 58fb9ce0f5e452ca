package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.MsgType;

import java.util.List;

/**
 * Keeps today's messages and history as separate lists, each with its own set and add.
 */
public interface IMsgBoardView {
    void setTitle(String title);
    void setItemListToday(List itemList);
    void setItemListHistory(List itemList);
    void addItemListToday(List itemList);
    void addItemListHistory(List itemList);
    /**
     * Ends a failed next-page load of the today (true) or history list, keeping the list, so the
     * page can be loaded again.
     */
    void loadMoreFail(boolean today);
    /**
     * Typed list, unlike the raw lists above.
     */
    void setMsgType(List<MsgType> list);
    void showProgressDialog();
    void dismissProgressDialog();
}
