/*
 * Records how long the process lived before a crash, with separate keys for patched and normal
 * runs, in SharedPreferences named after the app's version name. init must run before getInstance
 * returns a tracker. mark is called by the crash reporter, and markPatchInstalled switches the key
 * it writes. checkPatchModeSlower compares the stored lifetime for one patch id with the normal
 * one.
 */
package com.baidu.bainuolib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PatchTimeTracker {
	private static PatchTimeTracker instance;
	private SharedPreferences prefs;
	//启动时间
	private final long startTime = System.currentTimeMillis();
	private String patchId;
	private boolean patchInstalled;

	private PatchTimeTracker(Context context) {
		String tagName = "ALIVE_TIME_" + readVersionName(context);
		prefs = context.getSharedPreferences(tagName, 0);
	}

	private static String readVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo
					(context.getPackageName(), 0).versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void markPatchInstalled(String patchId) {
		patchInstalled = true;
		this.patchId = patchId;
	}

	//崩溃的时候标记活跃时间
	public void mark() {
		// Lifetime is measured from when init constructed the tracker.
		long alive = System.currentTimeMillis() - startTime;
		String key = patchInstalled ? getPatchModeKey() : "NORMAL_MODE";
		prefs.edit().putLong(key, alive).commit();
	}

	@NonNull
	private String getPatchModeKey() {
		return "PATCH_MODE_" + patchId;
	}

	public boolean checkPatchModeSlower(String patchId) {
		this.patchId = patchId;
		String key1 = getPatchModeKey();
		// Missing keys read as Long.MAX_VALUE. With no normal-mode record, the result is true only
		// if the patch record is also missing.
		long pathMode = prefs.getLong(key1, Long.MAX_VALUE);
		long normalMode = prefs.getLong("NORMAL_MODE", Long.MAX_VALUE);
		Logger.logd("PatchMode:" + pathMode + "; NormalMode:" + normalMode);
		return pathMode >= normalMode;
	}

	public static void init(Context context) {
		instance = new PatchTimeTracker(context);
	}

	public static PatchTimeTracker getInstance() {
		return instance;
	}

}
