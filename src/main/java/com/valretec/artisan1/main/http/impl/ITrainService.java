/*
 * Declares asynchronous calls to add a train, list one's own trains in pages and fetch one by id.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface ITrainService {

    void addTrain(int artisanId, String content, Callback callback);

    void getMyTrains(int pageIndex, int pageSize, Callback callback);

    void getTrainDetail(int trainId, Callback callback);
}
