package com.alvatix.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app update state (an update download running) and whether the phone restricts the pay
 * modes: with the Alipay app on the phone, its client pays (type 1) and the web cashier (type 2,
 * 支付宝网页支付, for phones without it) is not offered.
 * Callers under com.alvatix.common name this same class.
 */
public final class VersionChecker {
	static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	private static final VersionChecker INSTANCE = new VersionChecker();
	private static Boolean restricted;
	private volatile boolean updating;

	public static VersionChecker getInstance() {
		return INSTANCE;
	}

	/** Forgets what was found out about the phone, so the next question looks again. */
	public static void init() {
		restricted = null;
	}

	public static boolean isRestricted(Context context) {
		if (restricted == null) {
			try {
				context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
				restricted = Boolean.TRUE;
			} catch (PackageManager.NameNotFoundException e) {
				restricted = Boolean.FALSE;
			}
		}
		return restricted;
	}

	/** True while an update downloads: there is nothing to check then. */
	public static boolean check(Context context) {
		return INSTANCE.updating;
	}

	public boolean isUpdating(Context context) {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}
}
