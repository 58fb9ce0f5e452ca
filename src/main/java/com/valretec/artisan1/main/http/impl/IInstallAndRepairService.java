/*
 * Declares parent, child and hot-child category queries with the same signatures as those in
 * ICategoryService.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface IInstallAndRepairService {

    void getParentCategory(int type, Callback callback);

    void getSonCategory(int parentId, int pageIndex, int pageSize, Callback callback);

    void getHotSonCategory(int parentId, Callback callback);
}
