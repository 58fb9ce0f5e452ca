/*
 * Thin subclass of Universal Image Loader's RoundedBitmapDisplayer that only forwards the corner
 * radius in pixels.
 */
package com.valretec.artisan1.main.util;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片显示方式：按给定的像素做圆角（0 为直角）。
 */
public class Displayer extends RoundedBitmapDisplayer {

    public Displayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
