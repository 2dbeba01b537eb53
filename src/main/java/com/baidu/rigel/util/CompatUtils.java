/*
 * Runs LegacyWorkarounds.apply() only on devices below API 21 (LOLLIPOP).
 */
package com.baidu.rigel.util;

import android.os.Build;

public class CompatUtils {
	/**
     * 设置所有apk的不符合规范的兼容问题
     */
	public static void applyLegacyWorkaround() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			LegacyWorkarounds.apply();
		}
	}
}
