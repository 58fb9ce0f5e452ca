/*
 * Describes one product on a shop shelf: ids, status, name, description, volume and stock, a type
 * name and id, and lists of SeriesVos and ImageVos entries. ShopDetailEntity holds a list of
 * these. Accessors store and return values unchanged. typeName and typeId are also public fields
 * that code can set directly, bypassing the setters.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

/**
 * 商家货架信息
 */

public class TShelveProductVo implements Serializable {


    /**
     * id : 1
     * shelveId : 1
     * status : 1
     * name : 1
     * description : 1
     * seriesVos : [{"id":1,"productId":1,"name":"1","price":1.2,"commissionRate":0.98,"originalPrice":1.1,"description":"1","images":"1486288435202.jpg"}]
     * imageVos : [{"id":1,"productId":1,"fileName":"1486288435202.jpg","fileNameSmall":"1486288435202.jpg"}]
     */

    private Integer id;
    private Integer shelveId;
    private Integer status;
    private String name;
    private String description;
    /**
     * Not among the keys in the sample above, so it stays null when the source omits it.
     */
    private Integer volume;
    /**
     * Boxed, so null means no stock figure was given, which differs from a stock of 0.
     */
    private Integer stockNum;//库存



    /**
     * Package-private lists that are null until set; the getters hand back these same list
     * objects.
     */
    List<SeriesVos> seriesVos;
    List<ImageVos> imageVos;
    /**
     * typeName : 1
     */
    public String typeName;
    /**
     * Primitive, so it reads 0 when absent; public like typeName.
     */
    public int typeId;



    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageVos(List<ImageVos> imageVos) {
        this.imageVos = imageVos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeriesVos(List<SeriesVos> seriesVos) {
        this.seriesVos = seriesVos;
    }

    public void setShelveId(Integer shelveId) {
        this.shelveId = shelveId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public List<ImageVos> getImageVos() {
        return imageVos;
    }

    public String getName() {
        return name;
    }

    public List<SeriesVos> getSeriesVos() {
        return seriesVos;
    }

    public Integer getShelveId() {
        return shelveId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }


    public String getTypeName() {
        return typeName;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getVolume() {
        return volume;
    }
    /**
     * Returns null when no stock number was set, so check it before comparing with a count.
     */
    public Integer getStockNum() {
        return stockNum;
    }

    public void setStockNum(Integer stockNum) {
        this.stockNum = stockNum;
    }
}
