/*
 * Declares question-and-answer operations: posting an ask, uploading its pictures as a map of
 * String keys to image files, listing asks, replies and a customer's own exchanges, and adding an
 * answer. addAsk and uploadAskPic each come in two forms: one returns a ServerReturn directly, and
 * one delivers the outcome through an OkHttp Callback instead.
 */
package com.valretec.artisan1.main.http.impl;

import com.valretec.artisan1.main.been.ServerReturn;

import java.io.File;
import java.util.Map;

import okhttp3.Callback;

public interface IExchangeService {
    ServerReturn addAsk(int customerId, int categoryId, String title, String content);

    ServerReturn uploadAskPic(Map<String, File> imgs, int askUserID);

    void addAsk(int customerId, int categoryId, String title, String content, Callback callback);

    void uploadAskPic(Map<String, File> imgs, int askUserID, Callback callback);

    void queryAsks(Integer customerId, int pageIndex, int pageSize, Callback callback);

    void queryReplys(Integer askId, int pageIndex, int pageSize, Callback callback);

    void queryMyExchanges(Integer customerId, int pageIndex, int pageSize, Callback callback);

    void addAnswer(int askId, String content, Callback callback);
}
