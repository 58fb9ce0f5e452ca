/*
 * Declares asynchronous category queries: all artisan categories, parent categories by type, and
 * paged or hot child categories under a parent id.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface ICategoryService {

    void queryArtisanCategory(Callback callback);

    void getParentCategory(int type, Callback callback);

    void getSonCategory(int parentId, int pageIndex, int pageSize, Callback callback);

    void getHotSonCategory(int parentId, Callback callback);
}
