/*
 * Defines the main activity's screen: progress dialog control, status and name read/write pairs,
 * the city, an update prompt given a URL, announcement lists, and dialogs including one built from
 * a Msg.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.Msg;

import java.util.List;

public interface IMainView {
    void showProgressDialog();
    void dismissProgressDialog();
    String getStatus();
    void setStatus(String status);
    void setCity( String city);
    void showUpdate(String url);
    void showWorkStatusChangeDialog();
    String getName();
    void setName(String name);
    /**
     * Raw List parameters leave the announcement element type unchecked.
     */
    void setAnnouncementItemList(List announcementItemList);
    void addAnnouncementItemList(List itemList);
    void showMoreDialog();
    void showNewOrderDialog(Msg msg);
}
