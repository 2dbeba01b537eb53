package com.alvatix.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics of the detail screens' buttons: one event a deal state and type, the button as label.
 */
public final class ClickTracker {
	private ClickTracker() {
	}

	public static void track(Context context, boolean dealValid, int dealType, String button) {
		MobclickAgent.onEvent(context, (dealValid ? "pdetail_" : "pdetail_end_") + dealType, button);
	}

	public static void trackClick(Context context, boolean dealDetail, int dealType, String button) {
		MobclickAgent.onEvent(context, (dealDetail ? "pdetail_more_" : "plist_more_") + dealType, button);
	}
}
