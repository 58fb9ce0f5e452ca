/*
 * Holds the file name of one question picture; it has a getter only.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

/**
 * 技术交流问题的一张图片。
 */
public class ExchangeImg implements Serializable {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

}
