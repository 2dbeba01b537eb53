/*
 * Reads and writes the app's settings and login state in the SharedPreferences each caller passes
 * in, one static method per value, with every key kept in the constants below. Most writers build
 * their own editor and commit it at once, so the value is on disk when the method returns.
 * saveUser, saveCity and setShortcutAsked instead take the caller's editor and commit it. Several
 * setters write two keys together so related readers agree, such as the phone and the last phone,
 * or a new version and the more-tab badge.
 */
package com.alvatix.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvatix.entity.AdInfo;
import com.alvatix.entity.City;
import com.alvatix.entity.UserInfo;

/**
 * The app's stored settings and login state: one key a value in the default shared preferences.
 * Callers under com.alvatix.config and com.alvatix.common name this same class.
 */
public final class PrefsHelper {
	/** Set while the app runs; cleared when the application terminates. */
	public static boolean appRunning = true;
	/** Set while MainActivity lives. */
	public static boolean appActive = true;
	/** Set when the user picks another city; list screens reload on it. */
	public static boolean cityChanged = false;
	/** Set once the list screen has offered to switch to the located city. */
	public static boolean cityPromptDisabled = false;

	/**
	 * Each stored value has one key here. Balances are kept as text, the city position as floats,
	 * counts as ints, and the launch ad and search history as packed strings. The keys are
	 * package-private, so classes in this package can reach the same entries.
	 */
	static final String KEY_USER_ID = "user_id";
	static final String KEY_USER_NAME = "user_name";
	static final String KEY_TOKEN = "user_token";
	static final String KEY_TICKET = "user_ticket";
	static final String KEY_EMAIL = "user_email";
	static final String KEY_PHONE = "user_phone";
	static final String KEY_LAST_PHONE = "last_phone";
	static final String KEY_BALANCE = "user_balance";
	static final String KEY_FROZEN_BALANCE = "user_frozen_balance";
	static final String KEY_ALIPAY_ACCOUNT = "alipay_account";
	static final String KEY_BIND_TIP = "bind_tip";
	static final String KEY_LOGIN_VALID = "login_valid";
	static final String KEY_ALIPAY_LOGIN = "alipay_login";
	static final String KEY_COUPON_COUNT = "coupon_count";
	static final String KEY_PAY_COUNT = "pay_order_count";
	static final String KEY_RATE_COUNT = "rate_order_count";
	static final String KEY_REFUND_COUNT = "refund_order_count";
	static final String KEY_GIFTCARD_COUNT = "giftcard_count";
	static final String KEY_GIFTCARD_NEW = "giftcard_new";
	static final String KEY_LOTTERY_CHANCE = "lottery_chance";
	static final String KEY_LOTTERY_DATE = "lottery_date";
	static final String KEY_CITY_ID = "city_id";
	static final String KEY_CITY_NAME = "city_name";
	static final String KEY_CITY_LAT = "city_latitude";
	static final String KEY_CITY_LNG = "city_longitude";
	static final String KEY_LOCATE_STATE = "locate_state";
	static final String KEY_CITY_FILTERS = "city_filters";
	static final String KEY_CITY_CACHE = "city_cache";
	static final String KEY_MORE_BADGE = "more_tab_badge";
	static final String KEY_ALVATIX_BADGE = "alvatix_tab_badge";
	static final String KEY_SHORTCUT_ASKED = "shortcut_asked";
	static final String KEY_UNUSED_COUPON_FLAG = "unused_coupon_flag";
	static final String KEY_REFUND_FLAG = "refund_flag";
	static final String KEY_MESSAGE_FLAG = "new_message_flag";
	static final String KEY_NEW_VERSION = "has_new_version";
	static final String KEY_LAST_LOCATE_TIME = "last_locate_time";
	static final String KEY_LAUNCH_AD = "launch_ad";
	static final String KEY_LAUNCH_TIME = "launch_time";
	static final String KEY_GUIDE = "guide_shown";
	static final String KEY_SEARCH_HISTORY = "search_history";
	static final String KEY_REMIND = "remind_enabled";
	static final String KEY_REMIND_TIME = "remind_time";
	static final String KEY_REMIND_TYPE = "remind_type";
	static final String KEY_EGG_REMIND = "egg_remind_enabled";
	static final String KEY_CALENDAR_ALERT = "calendar_alert_enabled";
	static final String KEY_VOICE_ALERT = "voice_alert_enabled";
	static final String KEY_DEAL_RATE = "deal_rate_enabled";
	static final String KEY_DEAL_CHECK = "deal_check_enabled";
	static final String KEY_USER_CHECK = "user_check_enabled";
	static final String KEY_USER_SYNC = "user_sync_enabled";
	static final String KEY_FIRST_OPTION = "first_option_on";
	static final String KEY_FOURTH_OPTION = "fourth_option_on";
	static final String KEY_FAVORITE_EXPIRED_TIME = "favorite_expired_time";
	static final String KEY_FAVORITE_CHANGED_TIME = "favorite_changed_time";
	static final String KEY_VOUCHER_TIME = "voucher_time";
	static final String KEY_DEAL_RATE_TIME = "deal_rate_time";
	static final String KEY_ACTIVITY_PUSH_TIME = "activity_push_time";

	/** How many search keywords are kept, newest first. */
	static final int SEARCH_HISTORY_SIZE = 10;

	private PrefsHelper() {
	}

	/** Written on the first run: the switches that are on unless the user turns them off. */
	public static void setDefaults(SharedPreferences prefs) {
		// Overwrites these keys whatever they hold, so calling it again resets the user's choices.
		// Writing shortcut_asked as false is what makes shouldAskShortcut return true.
		prefs.edit().putBoolean(KEY_REMIND, true).putString(KEY_REMIND_TIME, "10:00")
				.putBoolean(KEY_DEAL_RATE, true).putBoolean(KEY_DEAL_CHECK, true)
				.putBoolean(KEY_USER_CHECK, true).putBoolean(KEY_USER_SYNC, true)
				.putBoolean(KEY_FIRST_OPTION, true).putBoolean(KEY_SHORTCUT_ASKED, false)
				.putString(KEY_FAVORITE_EXPIRED_TIME, "09:00").putString(KEY_FAVORITE_CHANGED_TIME, "12:00")
				.putString(KEY_VOUCHER_TIME, "10:00").putString(KEY_DEAL_RATE_TIME, "20:00")
				.putString(KEY_ACTIVITY_PUSH_TIME, "11:00").commit();
	}

	/** Stores the id of the user who logged in and marks the login valid. */
	public static void applyUserLogin(long userId, SharedPreferences prefs) {
		// Stores only the id and the valid flag. isLoggedIn stays false until a token is stored as
		// well, for instance by saveUser.
		prefs.edit().putLong(KEY_USER_ID, userId).putBoolean(KEY_LOGIN_VALID, true).commit();
	}

	/** Stores the logged-in user; null logs out (clears every user value). */
	public static void saveUser(SharedPreferences.Editor edit, UserInfo user) {
		// A null user removes every user key except last_phone, which survives a logout. The login
		// flag is set to false rather than removed.
		if (user == null) {
			edit.remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_TOKEN).remove(KEY_TICKET)
					.remove(KEY_EMAIL).remove(KEY_PHONE).remove(KEY_BALANCE).remove(KEY_FROZEN_BALANCE)
					.remove(KEY_COUPON_COUNT).remove(KEY_PAY_COUNT).remove(KEY_RATE_COUNT)
					.remove(KEY_REFUND_COUNT).remove(KEY_GIFTCARD_COUNT).remove(KEY_ALIPAY_ACCOUNT)
					.remove(KEY_BIND_TIP).putBoolean(KEY_LOGIN_VALID, false);
		} else {
			// Balances go through String.valueOf, so 12.5 is stored as "12.5" and getBalance
			// returns that text.
			edit.putLong(KEY_USER_ID, user.userId).putString(KEY_USER_NAME, user.userName)
					.putString(KEY_TOKEN, user.token).putString(KEY_TICKET, user.ticket)
					.putString(KEY_EMAIL, user.email).putString(KEY_PHONE, user.phone)
					.putString(KEY_BALANCE, String.valueOf(user.balance))
					.putString(KEY_FROZEN_BALANCE, String.valueOf(user.frozenBalance))
					.putInt(KEY_COUPON_COUNT, user.couponCount).putInt(KEY_PAY_COUNT, user.payOrderCount)
					.putInt(KEY_RATE_COUNT, user.rateOrderCount).putInt(KEY_REFUND_COUNT, user.refundOrderCount)
					.putInt(KEY_GIFTCARD_COUNT, user.giftcardCount)
					.putString(KEY_ALIPAY_ACCOUNT, user.alipayAccount).putString(KEY_BIND_TIP, user.bindTip)
					.putBoolean(KEY_LOGIN_VALID, true);
			// Only a non-empty phone replaces the last phone, so a user without one keeps the
			// number given before.
			if (!TextUtils.isEmpty(user.phone)) {
				edit.putString(KEY_LAST_PHONE, user.phone);
			}
		}
		// Commits the caller's editor, so anything else the caller put on it is written in the
		// same commit.
		edit.commit();
	}

	public static long getUserId(SharedPreferences prefs) {
		// 0 means no id is stored, and isLoggedIn treats that as logged out.
		return prefs.getLong(KEY_USER_ID, 0);
	}

	public static long getAccountId(SharedPreferences prefs) {
		return getUserId(prefs);
	}

	public static String getUserName(SharedPreferences prefs) {
		return prefs.getString(KEY_USER_NAME, null);
	}

	/** The login token; null when nobody is logged in. */
	public static String getToken(SharedPreferences prefs) {
		return prefs.getString(KEY_TOKEN, null);
	}

	/**
	 * getUserToken, getSessionToken, getAccessToken and getSession each return the same stored
	 * token as getToken.
	 */
	public static String getUserToken(SharedPreferences prefs) {
		return getToken(prefs);
	}

	public static String getSessionToken(SharedPreferences prefs) {
		return getToken(prefs);
	}

	public static String getAccessToken(SharedPreferences prefs) {
		return getToken(prefs);
	}

	public static String getSession(SharedPreferences prefs) {
		return getToken(prefs);
	}

	public static String getTicket(SharedPreferences prefs) {
		return prefs.getString(KEY_TICKET, null);
	}

	public static boolean isLoginValid(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_LOGIN_VALID, false);
	}

	/** Logged in: a user id, a token and a valid login. */
	public static boolean isLoggedIn(SharedPreferences prefs) {
		// All three must hold. After applyUserLogin alone the id and flag are set but the token is
		// null, so this gives false. After saveUser(null) the flag is false.
		return getUserId(prefs) != 0 && getToken(prefs) != null && isLoginValid(prefs);
	}

	public static String getEmail(SharedPreferences prefs) {
		return prefs.getString(KEY_EMAIL, null);
	}

	public static String getPhone(SharedPreferences prefs) {
		return prefs.getString(KEY_PHONE, null);
	}

	/** The phone bound to the account. */
	public static void setPhone(SharedPreferences prefs, String phone) {
		// Writes the bound phone and the last phone together, so getLastPhone returns the new
		// number at once.
		prefs.edit().putString(KEY_PHONE, phone).putString(KEY_LAST_PHONE, phone).commit();
	}

	/** The phone number last given with an order or a login. */
	public static String getLastPhone(SharedPreferences prefs) {
		// Falls back to the bound phone only when no last phone was ever stored. With both absent
		// the result is null.
		return prefs.getString(KEY_LAST_PHONE, getPhone(prefs));
	}

	/** The account balance in yuan, as text ("0" when unknown). */
	public static String getBalance(SharedPreferences prefs) {
		// Stored as text by saveUser, so callers parse it when they need a number.
		return prefs.getString(KEY_BALANCE, "0");
	}

	public static String getFrozenBalance(SharedPreferences prefs) {
		return prefs.getString(KEY_FROZEN_BALANCE, "0");
	}

	public static String getAlipayAccount(SharedPreferences prefs) {
		return prefs.getString(KEY_ALIPAY_ACCOUNT, null);
	}

	public static String getBindTip(SharedPreferences prefs) {
		return prefs.getString(KEY_BIND_TIP, "");
	}

	public static void setAlipayLogin(SharedPreferences prefs, boolean alipay) {
		prefs.edit().putBoolean(KEY_ALIPAY_LOGIN, alipay).commit();
	}

	public static int getCouponCount(SharedPreferences prefs) {
		return prefs.getInt(KEY_COUPON_COUNT, 0);
	}

	public static int getPayOrderCount(SharedPreferences prefs) {
		return prefs.getInt(KEY_PAY_COUNT, 0);
	}

	public static int getRateOrderCount(SharedPreferences prefs) {
		return prefs.getInt(KEY_RATE_COUNT, 0);
	}

	public static int getRefundOrderCount(SharedPreferences prefs) {
		return prefs.getInt(KEY_REFUND_COUNT, 0);
	}

	public static int getGiftcardCount(SharedPreferences prefs) {
		return prefs.getInt(KEY_GIFTCARD_COUNT, 0);
	}

	public static boolean isGiftcardNew(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_GIFTCARD_NEW, false);
	}

	/**
	 * Only this setter writes the new-gift-card flag; saveUser(null) does not remove it.
	 */
	public static void setGiftcardNew(SharedPreferences prefs, boolean isNew) {
		prefs.edit().putBoolean(KEY_GIFTCARD_NEW, isNew).commit();
	}

	public static boolean hasLotteryChance(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_LOTTERY_CHANCE, false);
	}

	/** Whether a lottery draw is left, and the day of the last one. */
	public static void setLottery(SharedPreferences prefs, boolean chance, String date) {
		// Writes the chance and the date in one commit, so they are always stored together.
		prefs.edit().putBoolean(KEY_LOTTERY_CHANCE, chance).putString(KEY_LOTTERY_DATE, date).commit();
	}

	public static String getLotteryDate(SharedPreferences prefs) {
		return prefs.getString(KEY_LOTTERY_DATE, "");
	}

	// ---- city

	/** The chosen city; null before the user picked one. */
	public static City getCity(SharedPreferences prefs) {
		// Only the id key is checked. saveCity always writes all four values, and a value missing
		// on its own would read as 0 or null.
		if (!prefs.contains(KEY_CITY_ID)) {
			return null;
		}
		City city = new City();
		city.id = prefs.getLong(KEY_CITY_ID, 0);
		city.name = prefs.getString(KEY_CITY_NAME, null);
		// The coordinates were narrowed to float by saveCity, so they come back with float
		// precision (about seven significant digits), not the City's original double.
		city.latitude = prefs.getFloat(KEY_CITY_LAT, 0);
		city.longitude = prefs.getFloat(KEY_CITY_LNG, 0);
		return city;
	}

	/**
	 * Returns only the stored city name, exactly as getCityName does.
	 */
	public static String getCityFromPrefs(SharedPreferences prefs) {
		return getCityName(prefs);
	}

	public static void saveCity(SharedPreferences.Editor edit, City city) {
		// Also sets the locate state to 1, so getLocateState reports a chosen city from then on.
		edit.putLong(KEY_CITY_ID, city.id).putString(KEY_CITY_NAME, city.name)
				.putFloat(KEY_CITY_LAT, (float) city.latitude).putFloat(KEY_CITY_LNG, (float) city.longitude)
				.putInt(KEY_LOCATE_STATE, 1).commit();
	}

	public static long getCityId(SharedPreferences prefs) {
		return prefs.getLong(KEY_CITY_ID, 0);
	}

	public static String getCityName(SharedPreferences prefs) {
		return prefs.getString(KEY_CITY_NAME, null);
	}

	public static float getCityLatitude(SharedPreferences prefs) {
		return prefs.getFloat(KEY_CITY_LAT, 0);
	}

	public static float getCityLongitude(SharedPreferences prefs) {
		return prefs.getFloat(KEY_CITY_LNG, 0);
	}

	/** 0 until a city was chosen or located, 1 after. */
	public static int getLocateState(SharedPreferences prefs) {
		return prefs.getInt(KEY_LOCATE_STATE, 0);
	}

	public static void clearCityCache(SharedPreferences prefs) {
		// The city cache is only removed here; no method of this class writes it.
		prefs.edit().remove(KEY_CITY_CACHE).commit();
	}

	public static void clearCityFilters(SharedPreferences prefs) {
		prefs.edit().remove(KEY_CITY_FILTERS).commit();
	}

	// ---- badges and flags

	public static boolean hasMoreTabBadge(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_MORE_BADGE, false);
	}

	public static void clearMoreTabBadge(SharedPreferences prefs) {
		prefs.edit().putBoolean(KEY_MORE_BADGE, false).commit();
	}

	public static boolean hasAlvatixTabBadge(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_ALVATIX_BADGE, false);
	}

	public static void clearAlvatixTabBadge(SharedPreferences prefs) {
		prefs.edit().putBoolean(KEY_ALVATIX_BADGE, false).commit();
	}

	public static boolean shouldAskShortcut(SharedPreferences prefs) {
		// The stored value means "already asked". The default true means a store without the key
		// never asks; only the false written by setDefaults makes this true, until
		// setShortcutAsked.
		return !prefs.getBoolean(KEY_SHORTCUT_ASKED, true);
	}

	public static void setShortcutAsked(SharedPreferences.Editor edit) {
		edit.putBoolean(KEY_SHORTCUT_ASKED, true).commit();
	}

	/** Orders to pay: the user's tab shows its badge (hasAlvatixTabBadge). */
	public static void setUnpaidOrderFlag(SharedPreferences prefs, boolean on) {
		// Shares the key of hasAlvatixTabBadge, so an unpaid order turns that badge on and
		// clearAlvatixTabBadge turns it off again.
		prefs.edit().putBoolean(KEY_ALVATIX_BADGE, on).commit();
	}

	public static void setUnusedCouponFlag(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_UNUSED_COUPON_FLAG, on).commit();
	}

	public static void setRefundFlag(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_REFUND_FLAG, on).commit();
	}

	public static void setNewMessageFlag(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_MESSAGE_FLAG, on).commit();
	}

	public static boolean hasNewVersion(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_NEW_VERSION, false);
	}

	/** A newer version found: the more tab and the about screen show it. */
	public static void setNewVersion(SharedPreferences prefs, boolean newer) {
		// A later false does not clear the more-tab badge, because the new value is newer OR the
		// current badge. For example, setNewVersion(true) and then setNewVersion(false) leaves
		// hasNewVersion false but the badge on, until clearMoreTabBadge.
		prefs.edit().putBoolean(KEY_NEW_VERSION, newer).putBoolean(KEY_MORE_BADGE, newer || hasMoreTabBadge(prefs)).commit();
	}

	/** When the city was last located (ms). */
	public static long getLastLocateTime(SharedPreferences prefs) {
		// 0 when no locate time has been stored.
		return prefs.getLong(KEY_LAST_LOCATE_TIME, 0);
	}

	public static void setLastLocateTime(SharedPreferences prefs, long time) {
		prefs.edit().putLong(KEY_LAST_LOCATE_TIME, time).commit();
	}

	// ---- launch, guide, search

	/** The launch ad stored as "url|startTime|endTime"; null when none. */
	public static AdInfo getLaunchAd(SharedPreferences prefs) {
		String s = prefs.getString(KEY_LAUNCH_AD, null);
		if (s == null) {
			return null;
		}
		// Expects the three fields saveLaunchAd writes. The bar is escaped because split takes a
		// regex: "a.jpg|100|200" gives url a.jpg, start 100 and end 200.
		String[] parts = s.split("\\|");
		AdInfo ad = new AdInfo();
		ad.url = parts[0];
		ad.startTime = Long.parseLong(parts[1]);
		ad.endTime = Long.parseLong(parts[2]);
		return ad;
	}

	public static void saveLaunchAd(SharedPreferences prefs, AdInfo ad) {
		// Packs the ad into the single bar-separated string that getLaunchAd splits apart again.
		prefs.edit().putString(KEY_LAUNCH_AD, ad.url + "|" + ad.startTime + "|" + ad.endTime).commit();
	}

	public static void clearLaunchAd(SharedPreferences prefs) {
		prefs.edit().remove(KEY_LAUNCH_AD).commit();
	}

	public static void saveLaunchTime(long time, SharedPreferences prefs) {
		prefs.edit().putLong(KEY_LAUNCH_TIME, time).commit();
	}

	/** Whether the guide was shown for this version. */
	public static boolean isGuideShown(SharedPreferences prefs, String version) {
		// version must be non-null. Any version other than the one stored by markGuideShown gives
		// false, so a new version shows the guide again.
		return version.equals(prefs.getString(KEY_GUIDE, null));
	}

	public static void markGuideShown(SharedPreferences prefs, String version) {
		prefs.edit().putString(KEY_GUIDE, version).commit();
	}

	/** Keywords searched before, newest first. */
	public static String[] getSearchHistory(SharedPreferences prefs) {
		String s = prefs.getString(KEY_SEARCH_HISTORY, "");
		// An empty stored string gives an empty array rather than one empty keyword.
		return s.length() == 0 ? new String[0] : s.split("\n");
	}

	/** Puts the keyword first; an earlier copy of it is dropped and the list kept short. */
	public static void addSearchHistory(SharedPreferences prefs, String keyword) {
		// n counts the keywords kept, starting at 1 for the new one, and older ones are appended
		// until n reaches 10. For example, history "b\na" with keyword "a" becomes "a\nb": the old
		// "a" is skipped and does not count toward n.
		StringBuilder sb = new StringBuilder(keyword);
		int n = 1;
		for (String old : getSearchHistory(prefs)) {
			if (n >= SEARCH_HISTORY_SIZE) {
				break;
			}
			if (!old.equals(keyword)) {
				sb.append('\n').append(old);
				n++;
			}
		}
		prefs.edit().putString(KEY_SEARCH_HISTORY, sb.toString()).commit();
	}

	// ---- reminders and notices

	public static boolean isRemindEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_REMIND, true);
	}

	public static String getRemindTime(SharedPreferences prefs) {
		return prefs.getString(KEY_REMIND_TIME, "10:00");
	}

	public static boolean isEggRemindEnabled(SharedPreferences prefs) {
		// The egg, calendar and voice alerts are off unless turned on, and setDefaults does not
		// write them.
		return prefs.getBoolean(KEY_EGG_REMIND, false);
	}

	public static boolean isCalendarAlertEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_CALENDAR_ALERT, false);
	}

	public static boolean isVoiceAlertEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_VOICE_ALERT, false);
	}

	public static boolean isDealRateEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_DEAL_RATE, true);
	}

	public static boolean isDealCheckEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_DEAL_CHECK, true);
	}

	public static boolean isUserCheckEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_USER_CHECK, true);
	}

	public static boolean isUserSyncEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_USER_SYNC, true);
	}

	public static void setRemindEnabled(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_REMIND, on).commit();
	}

	public static void setRemindTime(SharedPreferences prefs, String time) {
		// Setting the remind time also moves the voucher notice time that getVoucherTime reads.
		prefs.edit().putString(KEY_REMIND_TIME, time).putString(KEY_VOUCHER_TIME, time).commit();
	}

	/** 0 the notification bar, 1 WeChat. */
	public static int getRemindType(SharedPreferences prefs) {
		return prefs.getInt(KEY_REMIND_TYPE, 0);
	}

	public static void setRemindType(SharedPreferences prefs, int type) {
		prefs.edit().putInt(KEY_REMIND_TYPE, type).commit();
	}

	public static void setEggRemindEnabled(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_EGG_REMIND, on).commit();
	}

	public static void setCalendarAlertEnabled(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_CALENDAR_ALERT, on).commit();
	}

	public static void setVoiceAlertEnabled(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_VOICE_ALERT, on).commit();
	}

	public static void setFirstOptionOn(SharedPreferences prefs, boolean on) {
		// The first option turns the deal check and the user check on or off with it, so
		// isDealCheckEnabled and isUserCheckEnabled follow it.
		prefs.edit().putBoolean(KEY_FIRST_OPTION, on).putBoolean(KEY_DEAL_CHECK, on).putBoolean(KEY_USER_CHECK, on).commit();
	}

	public static void setFourthOptionOn(SharedPreferences prefs, boolean on) {
		prefs.edit().putBoolean(KEY_FOURTH_OPTION, on).commit();
	}

	/** The first setting: push notices (the deal and user checks of the service). */
	public static boolean isFirstOptionOn(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_FIRST_OPTION, true);
	}

	/** The fourth setting: save traffic, images are not loaded. */
	public static boolean isFourthOptionOn(SharedPreferences prefs) {
		return prefs.getBoolean(KEY_FOURTH_OPTION, false);
	}

	public static String getFavoriteExpiredTime(SharedPreferences prefs) {
		return prefs.getString(KEY_FAVORITE_EXPIRED_TIME, "09:00");
	}

	public static String getFavoriteChangedTime(SharedPreferences prefs) {
		return prefs.getString(KEY_FAVORITE_CHANGED_TIME, "12:00");
	}

	/** The voucher notice time; the same at boot and on a login. */
	public static String getVoucherTime(SharedPreferences prefs, boolean isBootAction) {
		// isBootAction does not change the result.
		return prefs.getString(KEY_VOUCHER_TIME, "10:00");
	}

	public static String getDealRateTime(SharedPreferences prefs) {
		return prefs.getString(KEY_DEAL_RATE_TIME, "20:00");
	}

	public static String getActivityPushTime(SharedPreferences prefs) {
		// Each notice time is "HH:mm" text, and the fallback equals the value setDefaults writes.
		return prefs.getString(KEY_ACTIVITY_PUSH_TIME, "11:00");
	}
}
