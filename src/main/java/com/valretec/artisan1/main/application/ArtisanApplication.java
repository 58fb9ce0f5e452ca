/*
 * Sets up process-wide services in Application.onCreate: the image loader (once through
 * ImageLoaderUtil and once through its own initImageLoader), the HandlerException singleton, a
 * MySharePreference store, HttpUtil, the LitePal database, the Baidu map SDK, Bugly crash
 * reporting, JPush and FIR. The static getters pass straight through to the MySharePreference
 * instance created in onCreate, so any class can call them, but only after onCreate has run.
 * isArtisanStatus combines a global flag held in Constant with a local database lookup through
 * AccountModel.
 */
package com.valretec.artisan1.main.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.exception.HandlerException;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.fir.sdk.FIR;

import java.io.File;

import org.litepal.LitePalApplication;

public class ArtisanApplication extends Application{

	/**
	 * 原始供应商
	 */
	public static final int ORIGINAL_ACCOUNT_ID=-1;
	private HandlerException handlerException;
	private ImageLoaderUtil mImageLoaderUtil ;
	/**
	 * Static and assigned only in onCreate; until then every static getter below throws
	 * NullPointerException.
	 */
	private static MySharePreference mSPref;
    // 微信支付注册到微信
	public static IWXAPI api;
	
	@SuppressWarnings("static-access")
	@Override
	public void onCreate() {
		// Called first so the framework's own Application setup runs before the libraries below
		// use the context.
		super.onCreate();
		
	    // Built with the application context, so the utility never holds on to a short-lived
	    // Activity.
	    mImageLoaderUtil = new ImageLoaderUtil(getApplicationContext());
	    mImageLoaderUtil.initImageLoader(getApplicationContext());

	    // Singleton; init binds it to the application context.
	    handlerException = HandlerException.getInstance();
	    handlerException.init(getApplicationContext());

	    this.initImageLoader(getApplicationContext());
	    // From here on, getAccountId, getSessionId, isArtisan and saveIsArtisan can be used.
	    mSPref = new MySharePreference(this);
	    HttpUtil.init(this);
		//初始化数据库
		LitePalApplication.initialize(this);

		// The Baidu map SDK needs this call with the application context before any map component
		// is created.
		SDKInitializer.initialize(getApplicationContext());


		//初始化bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		mImageLoaderUtil.initImageLoader(getApplicationContext());

	    // Debug mode is switched on before init, so JPush logs verbosely from its first call.
	    JPushInterface.setDebugMode(true);
	    JPushInterface.init(this);

	    FIR.init(this);
	}
	
	
	/**
	 * Returns whatever MySharePreference has stored as the current account id.
	 */
	public static int getAccountId(){
		return mSPref.getAccountId();
	}
	
	public static String getSessionId(){
		return mSPref.getSessionId();
	}
	
	public static boolean isArtisan(){
		return mSPref.isArtisan();
	}
	
	/**
	 * Persists the flag through MySharePreference, so isArtisan returns it on later calls and
	 * after a restart.
	 */
	public static void saveIsArtisan(boolean isArtisan){
		mSPref.saveIsArtisan(isArtisan);
	}
	
	/**
	 * 工匠是否审核通过
	 * @return
	 */
	public static boolean isArtisanStatus(){
		// This reads the global Constant.ROLE_STATUS, not the stored preference. It is true only
		// when that value is exactly 0, which the doc comment calls approved, and the account has
		// a local artisan record.
		return Constant.ROLE_STATUS==0 && new AccountModel().queryArtisan(getAccountId()) != null;
	}
	

	/**
	 * Creates the cache folder Constant.PATH_IMG_CACHE if it is missing (mkdirs also creates
	 * parent folders; its result is not checked), then builds the ImageLoader configuration.
	 * Thread priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3. The memory cache holds 2 * 1024 * 1024
	 * = 2,097,152 bytes, and decoded images are capped at 480 x 800. Only one size of each image
	 * is kept in memory, the newest request is served first (LIFO), and disk caching has no size
	 * limit.
	 */
	private void initImageLoader(Context applicationContext) {
		File file = new File(Constant.PATH_IMG_CACHE);
		if(!file.exists()){
			file.mkdirs();
		}
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(file))
                .imageDownloader(new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    
    
}
