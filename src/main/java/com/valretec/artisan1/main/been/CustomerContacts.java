/*
 * One contact entry of an owner, with name, phone, address and coordinates, stored as a LitePal
 * row and also Serializable. Only id and customerContactId have setters. LocationEntity extends it
 * without adding anything.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 业主的联系地址（联系人、电话、地址、经纬度），继承于 litePal 的 DataSupport。
 */
public class CustomerContacts extends DataSupport implements Serializable {
    /**
     * Settable, unlike Customer's id.
     */
    private Integer id;
    private Integer customerContactId;
    private Integer customerId;
    private String name;
    private String phone;
    /**
     * OrderAdapter shows this address when it is present.
     */
    private String address;
    /**
     * lat and lon are boxed and may be null when an entry has no position.
     */
    private Double lat;
    private Double lon;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCustomerContactId() {
        return customerContactId;
    }

    public void setCustomerContactId(Integer customerContactId) {
        this.customerContactId = customerContactId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

}
