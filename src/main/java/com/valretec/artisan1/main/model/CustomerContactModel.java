/*
 * Stores customer contacts in the local LitePal database. Before an insert or update, the object's
 * current id is copied into customerContactId. When the first row for a customerId is read back,
 * that stored value is copied into the id again, so the object carries the id it had when it was
 * saved.
 */
package com.valretec.artisan1.main.model;

import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.model.impl.ICustomerContactsModel;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CustomerContactModel implements ICustomerContactsModel {

    @Override
    public CustomerContacts queryCustomerContact(int customerId) {
        List<CustomerContacts> resultList = DataSupport.where("customerId = ?", String.valueOf(customerId)).find(CustomerContacts.class);
        CustomerContacts result = null;
        if (resultList != null && resultList.size() > 0) {
            result = resultList.get(0);
            // When customerContactId is null, the id read from the row is left unchanged.
            if (result.getCustomerContactId() != null) {
                result.setId(result.getCustomerContactId());
            }
        }
        return result;
    }

    @Override
    public void updateCustomerContact(int dbID, CustomerContacts contact) {
        contact.setCustomerContactId(contact.getId());
        contact.update(dbID);
    }

    @Override
    public void insertCustomerContact(CustomerContacts contact) {
        contact.setCustomerContactId(contact.getId());
        contact.save();
    }
}
