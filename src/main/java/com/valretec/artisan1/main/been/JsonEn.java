/*
 * Groups a service id, a count and a product id as boxed Integer fields, each null until set, with
 * a plain setter and getter per field and no range check on the count.
 */
package com.valretec.artisan1.main.been;

public class JsonEn {
    private Integer serviesId;     //服务id
    private Integer count;
    private Integer productId;


    public void setServiesId(Integer serviesId) {
        this.serviesId = serviesId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getServiesId() {
        return serviesId;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getProductId() {
        return productId;
    }


}
