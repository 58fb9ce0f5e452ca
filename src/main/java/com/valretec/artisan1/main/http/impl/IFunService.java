/*
 * Declares two asynchronous calls: fetching a lucky artisan and artisan sign-in.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Callback;

public interface IFunService {

    void getLuckArtisan(Callback callback);

    void artisanSignIn(Callback callback);
}
