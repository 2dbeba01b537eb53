package com.alvatix;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.alvatix.base.CacheCleaner;
import com.alvatix.config.ConfigManager;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.db.AreaDatabase;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.util.ContextManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

/**
 * Sets up the shared singletons and the image loader before any activity runs.
 */
public class AlvatixApplication extends Application{
	public static boolean isDebuggable = false;
	/**
	 * Four reload flags, cleared at start and all set on login.
	 */
	public static boolean[] loadingFlags = new boolean[4];
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		//set application context
		ContextManager.getInstance().setContext(getApplicationContext());
		
		//init loading flags
		Arrays.fill(loadingFlags, false);
		
		///////////////启动优化使用/////////////////////////
		File xmlFile = new File("/data/data/com.alvatix/shared_prefs/com.alvatix_preferences.xml");
		// Checked before setDefaults writes preferences. Writing creates this file, and from then
		// on later launches no longer count as a first run.
		boolean firstRunApp = !xmlFile.exists();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		if(firstRunApp){
			getResources();
			//set default preferences
        	PrefsHelper.setDefaults(sharedPreferences);
		}
		
		//是否开启调试
		isDebuggable =  0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE );
		
		//metric data for screen
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	// Pixel size and density are stored in static fields for later layout code.
    	ScreenMetrics.screenWidth = dm.widthPixels;
    	ScreenMetrics.screenHeight = dm.heightPixels;
    	ScreenMetrics.density = dm.density;
    	
		//umeng
    	// MobclickAgent.setDefaultReportPolicy(this, 4): gone from the served Umeng 6.x (the report policy is set online)
    	
    	//config manager
    	ConfigManager.getInstance().init(this);
    	
    	// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this); method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs() // Not necessary in common (enableLogging in UIL 1.8)
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onLowMemory() {
		// Both caches are cleared before super handles low memory.
		CacheCleaner.clearDataCache();
		CacheCleaner.clearImageCache();
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		PrefsHelper.appRunning = false;
		CacheCleaner.clearDataCache();
		CacheCleaner.clearImageCache();
		super.onTerminate();
	}
	
	/**
	 * marks all data for reloading when a user logs in
	 */
	public final void onUserLogin(long userId){
		// Every flag is set so each screen reloads its data for the new user; the area database
		// and stored user id follow.
		Arrays.fill(loadingFlags, true);
		AreaDatabase.init(getApplicationContext());
		PrefsHelper.applyUserLogin(userId, PreferenceManager.getDefaultSharedPreferences(this));
	}
}
