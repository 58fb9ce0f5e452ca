/*
 * Declares asynchronous protect operations: paged model lists, paged protects related to a cid,
 * adding one, listing one's own, and fetching one by id.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface IProtectService {

    void getProtectModels(int pageIndex, int pageSize, Callback callback);

    void getRelateProtects(String cid, int pageIndex, int pageSize, Callback callback);

    void addProtect(String protectName, String pid, String customerId, Callback callback);

    void getMyProtects(int pageIndex, int pageSize, Callback callback);

    void getProtectDetail(int protectId, Callback callback);
}
