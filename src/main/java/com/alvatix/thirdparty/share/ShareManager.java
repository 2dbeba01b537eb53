package com.alvatix.thirdparty.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.activity.WebViewActivity;
import com.alvatix.api.ApiListener;
import com.alvatix.config.AppConfig;

/**
 * The share accounts (10 Sina Weibo, 11 Tencent Weibo, 12 Renren, 13 Douban): kept in the
 * preferences. Authorising opens the site's grant page in the web screen (for the request code
 * of the account kind; the shop server's page for it says that those sites can't be bound here),
 * whose result carries a ShareInfo under "share"; binding keeps it.
 */
public class ShareManager {
	static final String KEY = "share_account_";
	private final Activity activity;
	private final SharedPreferences prefs;

	public ShareManager(Activity activity) {
		this.activity = activity;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** The account of that kind, or null when none is bound. */
	public ShareInfo getShareInfo(int type) {
		String s = prefs.getString(KEY + type, null);
		if (s == null) {
			return null;
		}
		String[] f = s.split("\n", 4);
		ShareInfo info = new ShareInfo();
		info.authTime = Long.parseLong(f[0]);
		info.expiresIn = Long.parseLong(f[1]);
		info.accessToken = f[2];
		info.userName = f[3];
		return info;
	}

	public void removeShareInfo(int type) {
		prefs.edit().remove(KEY + type).commit();
	}

	/** Opens the grant page of that kind of account; the result comes to the activity. */
	public void authorize(int type) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("show", 100);
		intent.putExtra("web_view_url", AppConfig.currentServer() + "/alvatix/page/oauth.html?type=" + type);
		intent.putExtra("web_view_title", "账号授权");
		intent.putExtra("share_type", type);
		activity.startActivityForResult(intent, type);
	}

	/** Keeps the granted account and tells the listener. */
	public void bindAccount(int type, ShareInfo info, ApiListener<? super ShareInfo> listener) {
		if (info == null) {
			listener.onFailure(-1, "授权失败");
			return;
		}
		if (info.authTime == 0) {
			info.authTime = System.currentTimeMillis();
		}
		prefs.edit().putString(KEY + type, info.authTime + "\n" + info.expiresIn + "\n" + info.accessToken + "\n"
				+ info.userName).commit();
		listener.onSuccess(info);
	}

	public void bind(int type, ShareInfo info, ApiListener<? super ShareInfo> listener) {
		bindAccount(type, info, listener);
	}
}
