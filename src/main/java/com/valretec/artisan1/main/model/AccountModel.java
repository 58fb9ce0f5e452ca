/*
 * Keeps artisan and customer accounts in the local LitePal database. Each lookup filters on one
 * column (customerId or unionid), returns the first matching row, and returns null when nothing
 * matches. An artisan's categories are held both as a list of ids and as one stored string.
 * Queries rebuild the list from the string, and saves derive the string from the list only when
 * the string is empty, both through CategoryUtil.
 */
package com.valretec.artisan1.main.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.util.CategoryUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class AccountModel implements IAccountModel {
    private String TAG = "AccountModel";

    @Override
    public Artisan queryArtisan(int accountId) {
        // The account id is matched against the customerId column rather than the row id, and it
        // is converted to a String because where() binds its placeholders as strings.
        List<Artisan> artisanList = DataSupport.where("customerId = ?", String.valueOf(accountId)).find(Artisan.class);
        Artisan result = null;
        if (artisanList != null && artisanList.size() > 0) {
            result = artisanList.get(0);
            result.setCategoryIds(CategoryUtil.idSet2IdList(result.getCategoryIdsStr()));
        }
        return result;
    }

    public Artisan queryWxArtisan(String unionid) {
        // String.valueOf turns a null unionid into the text "null" rather than throwing.
        List<Artisan> artisanList = DataSupport.where("unionid = ?", String.valueOf(unionid)).find(Artisan.class);
        Artisan result = null;
        if (artisanList != null && artisanList.size() > 0) {
            result = artisanList.get(0);
            result.setCategoryIds(CategoryUtil.idSet2IdList(result.getCategoryIdsStr()));
        }
        return result;
    }

    @Override
    public void updateArtisan(int dbId, Artisan artisan) {
        if (artisan != null) {
            // A non-empty stored string is kept as it is, even if the id list has changed since.
            if (TextUtils.isEmpty(artisan.getCategoryIdsStr())) {
                artisan.setCategoryIdsStr(CategoryUtil.idList2IdSet(artisan.getCategoryIds()));
            }
            artisan.update(dbId);
        }
    }

    public void saveArtisan(Activity context, Artisan artisan) {
        if (artisan != null) {
            // save() comes first so LitePal assigns the row id; the category fields are filled
            // afterwards and written by the update on that id below.
            artisan.save();
            if (TextUtils.isEmpty(artisan.getCategoryIdsStr())) {
                artisan.setCategoryIdsStr(CategoryUtil.idList2IdSet(artisan.getCategoryIds()));
                Log.e("model", "1");
                // This overload also stores category names from the same id list; the one-argument
                // saveArtisan does not.
                artisan.setCategoryStr(CategoryUtil.idList2NameSet1(artisan.getCategoryIds()));
            }
            artisan.update(artisan.getId());
        }
    }


    @Override
    public void saveArtisan(Artisan artisan) {
        if (artisan != null) {
            artisan.save();
            if (TextUtils.isEmpty(artisan.getCategoryIdsStr())) {
                artisan.setCategoryIdsStr(CategoryUtil.idList2IdSet(artisan.getCategoryIds()));
            }
            artisan.update(artisan.getId());
        }
    }

    @Override
    public Customer queryCustomer(int accountId) {
        List<Customer> resultList = DataSupport.where("customerId = ?", String.valueOf(accountId)).find(Customer.class);
        Customer result = null;
        if (resultList != null && resultList.size() > 0) {
            result = resultList.get(0);
        }
        return result;
    }

    @Override
    public void updateCustomer(int dbId, Customer customer) {
        if (customer != null) {
            // With no customerId, the id is copied in so that later queryCustomer lookups by
            // customerId can match.
            if (customer.getCustomerId() == null) {
                customer.setCustomerId(customer.getId());
            }
            customer.update(dbId);
        }
    }

    @Override
    public void saveCustomer(Customer customer) {
        if (customer != null) {
            if (customer.getCustomerId() == null) {
                customer.setCustomerId(customer.getId());
            }
            customer.save();
        }
    }

    public Customer queryWXId(String unionid) {
        List<Customer> resultList = DataSupport.where("unionid = ?", String.valueOf(unionid)).find(Customer.class);
        Customer result = null;
        if (resultList != null && resultList.size() > 0) {
            result = resultList.get(0);
        }
        return result;
    }
}
