/*
 * Declares WeChat access-token and user-detail calls that take no callback; all but
 * checkTokenIsValid declare IOException.
 */
package com.valretec.artisan1.main.http.impl;

import java.io.IOException;

public interface IWxService {
    String getAccess_tokenUrl(String authorizationCode) throws IOException;
    void refreshToken(String appid, String refreshToken) throws IOException;
    void checkTokenIsValid(String accessToken, String openId);
    void getWxPersonMessage(String accessToken, String openId) throws IOException;
}
