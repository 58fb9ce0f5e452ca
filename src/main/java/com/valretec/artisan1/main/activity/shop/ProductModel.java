/*
 * Holds one shop product as the shop screens read it: its name and description, its listing
 * status, the shelf it sits on, its pictures and its specs. Only the shelf fields have setters, so
 * a caller can move the product to another shelf on this object while everything else stays as
 * loaded. Pictures and specs are nested types, one ImageVo per picture and one SeriesVosBean per
 * spec. toString prints every field and prints the nested lists through their own toString.
 */
package com.valretec.artisan1.main.activity.shop;

import java.util.List;

/**
 * 店铺货架上的商品：名称、描述、上下架状态（0 上架中，1 已下架）、所在货架、图片与规格。
 */
public class ProductModel {
    private String name;
    private String description;
    private int status;
    private int shelfId;
    private int shelveId;
    private String shelfName;
    private List<ImageVo> imageVos;
    private List<SeriesVosBean> seriesVos;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getShelfId() {
        return shelfId;
    }

    public void setShelfId(int shelfId) {
        this.shelfId = shelfId;
    }

    public void setShelveId(int shelveId) {
        this.shelveId = shelveId;
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public List<ImageVo> getImageVos() {
        return imageVos;
    }

    public List<SeriesVosBean> getSeriesVos() {
        return seriesVos;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so a null name, description, shelf name or list prints as
        // the text "null".
        return "ProductModel{" +
                "name=" + name +
                ", description=" + description +
                ", status=" + status +
                ", shelfId=" + shelfId +
                ", shelveId=" + shelveId +
                ", shelfName=" + shelfName +
                ", imageVos=" + imageVos +
                ", seriesVos=" + seriesVos +
                "}";
    }

    /**
     * One picture of the product, identified by its id and its stored file name.
     */
    public static class ImageVo {
        private int id;
        private String fileName;

        public int getId() {
            return id;
        }

        public String getFileName() {
            return fileName;
        }

        @Override
        public String toString() {
            return "ImageVo{id=" + id + ", fileName=" + fileName + "}";
        }
    }

    /**
     * One spec of the product. The id, price, commission price and stock are boxed and may be
     * null, unlike productId, so a reader must check them before unboxing. A null value prints as
     * "null" in toString.
     */
    public static class SeriesVosBean {
        private Integer id;
        private int productId;
        private String specName;
        private Double price;
        private Double commissionPrice;
        private Integer stock;

        public Integer getId() {
            return id;
        }

        public int getProductId() {
            return productId;
        }

        public String getSpecName() {
            return specName;
        }

        public Double getPrice() {
            return price;
        }

        public Double getCommissionPrice() {
            return commissionPrice;
        }

        public Integer getStock() {
            return stock;
        }

        @Override
        public String toString() {
            return "SeriesVosBean{id=" + id + ", productId=" + productId + ", specName=" + specName
                    + ", price=" + price + ", commissionPrice=" + commissionPrice + ", stock=" + stock + "}";
        }
    }

}
