/*
 * Serializable holder for one order image's file name, which is exposed through a getter only.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 订单的一张图片。
 */
public class OrderImg implements Serializable {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

}
