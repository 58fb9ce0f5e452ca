/*
 * Wraps the Universal Image Loader singleton to load images either into an ImageView or
 * synchronously into a Bitmap, using two shared option sets. options2 draws rounded corners in
 * ARGB_8888, and optionsBig draws plainly in the smaller RGB_565 format. Constructing any instance
 * stores the singleton in a static field, so a constructor must run before loadImg or loadImgSync.
 * Both load methods catch OutOfMemoryError instead of letting it propagate.
 */
package com.valretec.artisan1.main.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * UIL加载图片
 */
public class ImageLoaderUtil {
    //圆角图片加载options
    public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.color_gray) // resource or drawable
            .showImageForEmptyUri(R.mipmap.ic_launcher) // resource or drawable
            .showImageOnFail(R.color.color_gray) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(30))
            .build();

    /**
     * Like options2 it caches in memory and on disk, but it shows gray for an empty URI where
     * options2 shows the launcher icon.
     */
    public static DisplayImageOptions optionsBig = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.color_gray) // resource or drawable
            .showImageForEmptyUri(R.color.color_gray) // resource or drawable
            .showImageOnFail(R.color.color_gray) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()) // 不做特殊处理
            .build(); // 创建配置过得DisplayImageOption对象

    /**
     * Scheme prefixes the loader recognises; a local file must be passed as TAG_FILE followed by
     * its absolute path.
     */
    public static final String TAG_CONTENT = "content://";//URI路径
    public static final String TAG_FILE = "file://";
    public static final String TAG_DRAWABLE = "drawable://";
    public static final String TAG_ASSETS = "assets://";

    /**
     * Static, so every instance shares the one loader fetched by the first constructor call.
     */
    private static ImageLoader imageLoader = null;

    public ImageLoaderUtil() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
    }

    public void loadImg(String imgURL, ImageView view, DisplayImageOptions options){
        try {
            imageLoader.displayImage(imgURL, view, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until the image is decoded, so it belongs off the main thread;
     * returns null when memory runs out.
     */
    public Bitmap loadImgSync(String imgURL, DisplayImageOptions options){
        try {
            return imageLoader.loadImageSync(imgURL, options);
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when no instance has been created yet; otherwise it wipes both caches, so later
     * loads fetch images again.
     */
    public void clearCache(){
        if(imageLoader != null){
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }
}
