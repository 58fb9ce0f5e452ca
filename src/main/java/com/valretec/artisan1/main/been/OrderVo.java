/*
 * Wraps one Order with the customer's name, a code string and two image lists, so an order can
 * travel together with its pictures. Accessors store and return the same references, so list edits
 * made by a caller show through.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;
import java.util.List;

public class OrderVo implements Serializable {



    private Order order;
    private String customerName;
    private String artisanCode;
    /**
     * Trade images and finish images are kept in separate lists, and either may be null.
     */
    private List<OrderImg> orderTradeImage;
    private List<OrderImg> orderFinishImages;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public List<OrderImg> getOrderTradeImage() {
        return orderTradeImage;
    }

    public void setOrderTradeImage(List<OrderImg> orderTradeImage) {
        this.orderTradeImage = orderTradeImage;
    }

    public List<OrderImg> getOrderFinishImages() {
        return orderFinishImages;
    }

    public void setOrderFinishImages(List<OrderImg> orderFinishImages) {
        this.orderFinishImages = orderFinishImages;
    }

    public String getArtisanCode() {
        return artisanCode;
    }

    public void setArtisanCode(String artisanCode) {
        this.artisanCode = artisanCode;
    }


    /**
     * Embeds order.toString(), so the output nests the full Order{...} text; a null order or list
     * prints as null.
     */
    @Override
    public String toString() {
        return "OrderVo{" +
                "order=" + order +
                ", customerName='" + customerName + '\'' +
                ", artisanCode='" + artisanCode + '\'' +
                ", orderTradeImage=" + orderTradeImage +
                ", orderFinishImages=" + orderFinishImages +
                '}';
    }
}
