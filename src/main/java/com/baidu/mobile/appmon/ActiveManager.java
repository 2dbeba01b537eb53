/*
 * Keeps a process-wide activation flag in a static field that is not persisted, and starts a be
 * built from the application context.
 */
package com.baidu.mobile.appmon;

import android.content.Context;

import com.baidu.mobstat.be;

public class ActiveManager {
	public static final String AD_SP_FILE_ACTIVED = "ac";
	private static boolean activated = false;

	public static boolean isActivated() {
		return activated;
	}

	public static boolean setActivated(boolean value) {
		activated = value;
		return value;
	}
	
	public static void sendActive(Context context){
		Context c = context.getApplicationContext();
		new be(c).start();
	}
}
