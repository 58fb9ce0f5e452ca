/*
 * Declares asynchronous calls to get the fee for an artisan's contact, check whether it was
 * bought, and buy it.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface IArtisanContactService {

    void getArtisanContactFee(int artisanId, Callback callback);

    void isBoughtContact(int artisanId, Callback callback);

    void buyArtisanContact(int artisanId, Callback callback);

}
