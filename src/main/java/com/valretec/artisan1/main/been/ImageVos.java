/*
 * Holds the file name of one goods picture; it has a getter only.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 货架商品的一张图片。
 */
public class ImageVos implements Serializable {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

}
