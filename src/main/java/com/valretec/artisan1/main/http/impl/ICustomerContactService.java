/*
 * Declares calls to list, add, update, delete, read and set as default a customer's contacts.
 * Every method returns the OkHttp Call it starts, so a caller can cancel it, while results still
 * arrive through the Callback. Arguments are boxed types, so they can be passed as null.
 */
package com.valretec.artisan1.main.http.impl;

import okhttp3.Call;
import okhttp3.Callback;

public interface ICustomerContactService {
    Call queryCustomerContacts(Integer pageIndex, Integer pageSize, Callback callback);

    Call setDefaultCustomerContact(Integer contactId, Callback callback);

    Call updateCustomerContact(Integer contactId, String name, String phone,
                               String address, Double longitude, Double latitude, Callback callback);

    Call addCustomerContact(String name, String phone, String address,
                     Double longitude, Double latitude, Callback callback);

    Call getCustomerContactDetail(Integer contactId, Callback callback);

    Call deleteCustomerContact(Integer contactId, Callback callback);
}
