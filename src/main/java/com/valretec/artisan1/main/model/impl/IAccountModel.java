/*
 * Declares how customer and artisan records are saved, updated by id and looked up by id.
 */
package com.valretec.artisan1.main.model.impl;

import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;

public interface IAccountModel {
    void saveCustomer(Customer customer);

    void updateCustomer(int customerId, Customer customer);

    Customer queryCustomer(int id);

    void saveArtisan(Artisan artisan);

    void updateArtisan(int artisanId, Artisan artisan);

    Artisan queryArtisan(int id);
}
