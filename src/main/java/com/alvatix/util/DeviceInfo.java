package com.alvatix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * What the web pages are told about the device: channel, hardware address and a stable id.
 */
public final class DeviceInfo {
	static final String CHANNEL = "official";
	static final String KEY_UUID = "device_uuid";

	private DeviceInfo() {
	}

	public static String getChannel(Context context) {
		return CHANNEL;
	}

	/** The Android id stands in for the hardware address, which newer systems hide. */
	public static String getMacAddress(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** An id made once for this installation. */
	public static String getUuid(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString(KEY_UUID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, id).commit();
		}
		return id;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
