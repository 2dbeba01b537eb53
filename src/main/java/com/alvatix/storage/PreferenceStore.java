/*
 * Keeps the login history as one newline-joined string under a single key and the SMS phone under
 * another. Every write is committed synchronously.
 */
package com.alvatix.storage;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * What the login screen remembers: the user names logged in with (newest first) and the phone
 * the last SMS password went to.
 */
public final class PreferenceStore {
	static final String KEY_LOGIN_HISTORY = "login_history";
	static final String KEY_SMS_PHONE = "sms_phone";
	static final int HISTORY_SIZE = 5;

	private PreferenceStore() {
	}

	public static Object[] getLoginHistory(SharedPreferences prefs) {
		String s = prefs.getString(KEY_LOGIN_HISTORY, "");
		// An empty or missing value gives an empty array rather than the one-element array holding
		// "" that split would return.
		return s.length() == 0 ? new Object[0] : s.split("\n");
	}

	public static void addLoginHistory(SharedPreferences prefs, String userName) {
		List<String> names = new ArrayList<String>();
		names.add(userName);
		for (Object o : getLoginHistory(prefs)) {
			// The new name goes first and older entries keep their order. Any repeat of the new
			// name is dropped, and at most HISTORY_SIZE names are kept. With history a,b,c,d,e and
			// new name c, the result is c,a,b,d,e. With new name f it is f,a,b,c,d.
			if (!userName.equals(o) && names.size() < HISTORY_SIZE) {
				names.add((String) o);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			// The separator goes before every name except the first, so no trailing newline is
			// stored.
			sb.append(sb.length() == 0 ? "" : "\n").append(n);
		}
		prefs.edit().putString(KEY_LOGIN_HISTORY, sb.toString()).commit();
	}

	public static void clearLoginHistory(SharedPreferences prefs) {
		prefs.edit().remove(KEY_LOGIN_HISTORY).commit();
	}

	public static String getSavedPhoneNumber(SharedPreferences prefs) {
		return prefs.getString(KEY_SMS_PHONE, null);
	}

	public static void savePhoneNumber(SharedPreferences prefs, String phone) {
		prefs.edit().putString(KEY_SMS_PHONE, phone).commit();
	}
}
