/*
 * Declares one paged, asynchronous query for nearby shops by longitude, province and city.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface IMateriaShopService {

    void getNearShop(double longitude, String province, String city, int pageIndex, int pageSize, Callback callback);
}
