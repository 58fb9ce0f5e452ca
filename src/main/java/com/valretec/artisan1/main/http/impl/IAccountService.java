/*
 * Declares the account operations: login, customer and artisan registration, profile and password
 * updates, sign-in and status, location and portrait upload, and artisan listings and details.
 * Every method returns void and hands its outcome to the OkHttp Callback passed last, so callers
 * react in onResponse or onFailure rather than reading a return value. Paged queries take a
 * pageIndex and pageSize pair. Coordinates are doubles in uploadLocation and getArtisanList but
 * Strings in the two registration methods, and longitude always comes before latitude.
 */
package com.valretec.artisan1.main.http.impl;

import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;

import java.io.File;

import okhttp3.Callback;

public interface IAccountService {

    void uploadLocation(double longitude, double latitude, String address, Callback callback);

    void login(String accunt, String pwd, Callback callback);

    void artisanSignIn(Callback callback);

    void getArtisanSignStatus(Callback callback);

    void setArtisanStatus(int status, Callback callback);

    void updatePassword(String account,String oldPwd, String newPwd, Callback callback);

    void registerCustomer(String phone, String realName, String pwd, String address,
                          String longitude, String latitude, String province, String city, String opeid, Callback callback);

    void registerArtisan(String phone, String realName, String pwd, String address,
            String longitude, String latitude, String province, String city, String categoryIds, String introduce, Callback callback);

    void updateCustomer(Customer customer, Callback callback);

    void updateArtisan(Artisan artisan, Callback callback);

    void applyToArtisan(String artisanName, String idCard, String phone, String cid, String province, String city,
                               String district, String address, String introduce, String identityCards, String cardImgs, Callback callback);

    void getArtisansIIntroduce(int pageIndex, int pageSize,  Callback callback);

    void getArtisansSawMe(int pageIndex, int pageSize,  Callback callback);

    void getArtisansISaw(int pageIndex, int pageSize, String keyword, Callback callback);

    void getCustomerDetail(int customerId, Callback callback);

    void getArtisanDetail(int artisanId, Callback callback);

    /**
     * categoryId is boxed, so a caller may pass null here, while the paging and coordinate
     * arguments are primitives and always carry a value.
     */
    void getArtisanList(Integer categoryId, int pageIndex, int pageSize, double longitude, double latitude, Callback callback);

    void getArtisanAssessment(int artisanId, int pageIndex, int pageSize, Callback callback);

    void uploadPortrait(File file, int customerID, Callback callback);

    void sendValicationCode(String phone, Callback callback);

    void getLuckyArtisan(String accessToken, Callback callback);
}
