package com.valretec.artisan1.main.util;

/**
 * 手艺客相册工具类
 */
public class ArtisanPhotoAlbumUtil {
}
