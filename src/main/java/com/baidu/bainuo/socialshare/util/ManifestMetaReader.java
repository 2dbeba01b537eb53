/*
 * Reads a value from the application's manifest meta-data.
 */
package com.baidu.bainuo.socialshare.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestMetaReader {

	/**
	 * Returns null when the context or key is null, the application info is not found, or there is
	 * no meta-data bundle. A value that is not a string falls back to getInt, so an integer 123
	 * yields "123", and a missing key yields "0" rather than null.
	 */
	public static String getMetaValue(Context context, String key) {
		String result = null;
		if (context != null && key != null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (info != null)
					metaData = info.metaData;
				if (metaData != null) {
					result = metaData.getString(key);
					if (result == null) {
						result = "" + metaData.getInt(key, 0);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return result;
	}
}
