/*
 * Declares updating a contact by its id, inserting a new one, and looking one up by account id.
 */
package com.valretec.artisan1.main.model.impl;

import com.valretec.artisan1.main.been.CustomerContacts;

public interface ICustomerContactsModel {
    void updateCustomerContact(int contactId, CustomerContacts contacts);

    void insertCustomerContact(CustomerContacts contactInfo);

    CustomerContacts queryCustomerContact(int accountId);
}
