/*
 * Wraps the Universal Image Loader singleton for the app. The Context constructor configures it
 * once, with a 2 MB frequency-limited memory cache and a 50 MB LRU disk cache. The display helpers
 * then pass a URL and a view to it with one of several preset option sets. The loader reference is
 * static, so instances made with either constructor share it. displayImage chooses options by URI
 * scheme, and for other local paths it decodes the file itself at half size instead of going
 * through the loader.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtil {
	
	/**
	 * URI scheme prefixes that Universal Image Loader understands for content providers, drawable
	 * resources, assets and local files.
	 */
	public  static final String TAG_CONTENT = "content://";
	public  static final String TAG_DRAWABLE = "drawable://";
	public static  final String TAG_ASSETS = "assets://";
	public static  final String TAG_FILE = "file://";
	
	/**
	 * Shared by all instances. While it is null, no instance has fetched the singleton yet, and
	 * the constructors use that to run setup only once.
	 */
	private static ImageLoader imageLoader=null;
	/**
	 * Shows a gray placeholder while loading, for an empty URI and on failure. Decodes to exactly
	 * the target size in RGB_565, which uses 2 bytes per pixel instead of 4, and hands display to
	 * a Displayer built with 0.
	 */
	public static DisplayImageOptions options3 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.color_gray)
			.showImageForEmptyUri(R.color.color_gray)
			.showImageOnFail(R.color.color_gray).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.displayer(new Displayer(0))
			.build();
	
	/**
	 * Same caching, scaling and placeholders as options3 but with the plain displayer.
	 * optionsSmall and optionsTrail are built the same way, so showImgSmall, showImgBig and
	 * showImgTrail behave alike.
	 */
	public static DisplayImageOptions optionsBig = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.color_gray)
	.showImageForEmptyUri(R.color.color_gray)
	.showImageOnFail(R.color.color_gray).cacheInMemory(true)
	.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	/**
	 * Keeps alpha with ARGB_8888 and rounds corners with a 30 pixel radius. An empty URI shows the
	 * launcher icon instead of gray.
	 */
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.color_gray)
			.showImageForEmptyUri(R.mipmap.ic_launcher)
			.showImageOnFail(R.color.color_gray).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new RoundedBitmapDisplayer(30)).build();

	public static DisplayImageOptions optionsSmall = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.color_gray)
	.showImageForEmptyUri(R.color.color_gray)
	.showImageOnFail(R.color.color_gray).cacheInMemory(true)
	.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	public static DisplayImageOptions optionsTrail = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.color_gray)
	.showImageForEmptyUri(R.color.color_gray)
	.showImageOnFail(R.color.color_gray).cacheInMemory(true)
	.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
	/**
	 * Per-instance options used only for http and https images. ImageScaleType.NONE keeps the full
	 * decoded size, and no caching flag is set, unlike the static presets.
	 */
	DisplayImageOptions m_options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.color.color_bg_gray)
    .decodingOptions(decodingOptions)
    .imageScaleType(ImageScaleType.NONE)
    .build();

	/**
	 * Runs setup only while the static loader is still null. It uses the application context so
	 * the configuration does not keep an activity.
	 */
	public ImageLoaderUtil(Context context) {
		if (imageLoader==null) {
			initImageLoader(context.getApplicationContext());
			imageLoader=ImageLoader.getInstance();
		}
	}
	
	/**
	 * Only fetches the singleton without configuring it, so an earlier Context-constructor call
	 * must already have initialized the loader.
	 */
	public ImageLoaderUtil() {
		if (imageLoader==null) {
			imageLoader=ImageLoader.getInstance();
		}
	}

	 
	/**
	 * Asynchronous display. An OutOfMemoryError raised by the call is logged and not rethrown.
	 */
	public void  loadImg(String url, ImageView img,DisplayImageOptions options) {
		
		try {
			imageLoader.displayImage(url,img, options );
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocks until the image is loaded and returns it, or returns null when the loader gives none
	 * or memory runs out. Call it off the main thread.
	 */
	public Bitmap  loadImgSync( String url,DisplayImageOptions options) {
		Bitmap bitmap=null;
		try {
			bitmap=imageLoader.loadImageSync(url, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Clears both the memory and the disk cache, and does nothing before the loader exists.
	 */
	public void clearCache(){
		if (imageLoader!=null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
	}
	
	public void showImgSmall(String path,ImageView image){
		loadImg(path, image, optionsSmall);
	}
	public void showImgBig(String path,ImageView image){
		
		loadImg(path, image, optionsBig);
	}
	public void showImgTrail(String path,ImageView image){
		
		loadImg(path, image, optionsTrail);
	}
	
	public void displayImage(String mResName, ImageView imageView) {
		if(mResName.startsWith("http://") || mResName.startsWith("https://")){
			// 网络图片
			imageLoader.displayImage(mResName, imageView, m_options);
		}else if(mResName.startsWith("assets://")){
			// asset 图片
			imageLoader.displayImage(mResName, imageView, optionsBig);
		}else if (mResName.startsWith("file:///mnt")) {
			imageLoader.displayImage(mResName, imageView, optionsBig);
		}else if (mResName.startsWith("content://")) {
			imageLoader.displayImage(mResName, imageView, optionsBig);
		}else if (mResName.startsWith("drawable://")) {
			imageLoader.displayImage(mResName, imageView, optionsBig);
		}else {
			// 本地图片
		try {
			String temp = "";
			String imagePath = "";
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 2 halves each side, so a 1000x800 image decodes to 500x400, a quarter of
			// the pixels.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			if (mResName != null && mResName != "" && mResName.substring(0, 4).equals("file")) {
				temp = mResName.substring(7, mResName.length());
			}

			imagePath = temp;
			
			// Runs synchronously on the calling thread. decodeFile returns null when the file
			// cannot be decoded, and setting null clears the view.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			imageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	}

	/**
	 * 清空内存中缓存的图片
	 */
	public void clearMemoryCache() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}
	/**
	 * 清空缓存在硬盘中的图片
	 */
	public void clearDiskCache() {
		
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
		}
	}
	
	public void initImageLoader(Context context) {
		// The cache directory must exist before the disk cache is built on it.
		File cacheDir = new File(Constant.PATH_IMG_CACHE);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		// Keeps memory-cached images at most 480x800 and runs three worker threads at priority
		// NORM_PRIORITY - 2, that is 3. Keeps only one size of each image in memory, and uses LIFO
		// so the newest request starts first. Connect and read timeouts are 5,000 ms and 30,000
		// ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				 .memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2) 
				.denyCacheImageMultipleSizesInMemory()
				
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				 
				// 2 Mb
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				// 50 Mb
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(createDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context,5 * 1000, 30 * 1000)) // 连接超时、读取超时
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		
	}

	/**
	 * Tries an LRU cache capped at 50 * 1024 * 1024 = 52,428,800 bytes with MD5 file names. If
	 * opening it throws IOException, it falls back to an unbounded cache in the same directory so
	 * setup still completes.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			e.printStackTrace();
			return new UnlimitedDiscCache(cacheDir);
		}
	}
	

}
