/*
 * Describes one shop shelf and the products placed on it: identifiers and a name, plus a list of
 * TShelveProductVo entries. Setters store and getters return values unchanged. The list is held
 * and handed back by reference, so changes made through getProductVos() are seen by every holder
 * of this instance.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺货架的实体类
 */

public class ShopDetailEntity implements Serializable {

    /**
     * id : 1
     * shopId : 1
     * name : 1
     * createDate : 1490263036000
     * productVos : [{"id":1,"shelveId":1,"status":1,"name":"1","description":"1","seriesVos":[{"id":1,"productId":1,"name":"1","price":1.2,"commissionRate":0.98,"originalPrice":1.1,"description":"1","images":"1486288435202.jpg"}],"imageVos":[{"id":1,"productId":1,"fileName":"1486288435202.jpg","fileNameSmall":"1486288435202.jpg"}]}]
     */

    private Integer id;
    private Integer shopId;
    private String name;
    /**
     * Primitive long, so an unset creation time reads 0.
     */
    private long createDate;
    /**
     * id : 1
     * shelveId : 1
     * status : 1
     * name : 1
     * description : 1
     * seriesVos : [{"id":1,"productId":1,"name":"1","price":1.2,"commissionRate":0.98,"originalPrice":1.1,"description":"1","images":"1486288435202.jpg"}]
     * imageVos : [{"id":1,"productId":1,"fileName":"1486288435202.jpg","fileNameSmall":"1486288435202.jpg"}]
     */
    public int typeId;
    /**
     * Package-private and null until setProductVos is called, so iterating getProductVos() needs a
     * null check; a null list and an empty list are distinct states.
     */
    List<TShelveProductVo> productVos;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setProductVos(List<TShelveProductVo> productVos) {
        this.productVos = productVos;
    }

    public Integer getId() {
        return id;
    }

    public Integer getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public long getCreateDate() {
        return createDate;
    }

    public List<TShelveProductVo> getProductVos() {
        return productVos;
    }

    /**
     * typeId is also a public field, so direct writes and this setter change the same value.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
