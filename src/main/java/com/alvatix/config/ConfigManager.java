package com.alvatix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the server's clock: the offset between this device's time and the server time that the
 * last answer carried, so that deal deadlines are counted in server time.
 */
public final class ConfigManager {
	private static final ConfigManager INSTANCE = new ConfigManager();
	private static final String KEY_TIME_OFFSET = "server_time_offset";
	private SharedPreferences prefs;
	private long timeOffset;

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	/** Loads the offset kept from the last run. */
	public void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		timeOffset = prefs.getLong(KEY_TIME_OFFSET, 0);
	}

	/** Called with the server time of an answer; keeps the difference to this device's clock. */
	public void setServerTime(long serverTime) {
		timeOffset = System.currentTimeMillis() - serverTime;
		if (prefs != null) {
			prefs.edit().putLong(KEY_TIME_OFFSET, timeOffset).commit();
		}
	}

	/** Local time less server time, in ms. */
	public long getTimeOffset() {
		return timeOffset;
	}

	/** The server's time now. */
	public long getServerTime() {
		return System.currentTimeMillis() - timeOffset;
	}

	public long getCurrentTime() {
		return getServerTime();
	}
}
