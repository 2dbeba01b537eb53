package com.alvatix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.VersionInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.VersionCheckRequest;

/**
 * The quiet update check at start: a newer version on the server is kept in the preferences, and
 * the runnable given is run so the screen can show its badge.
 */
public class UpdateChecker {
	private final Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void check(final Runnable onNewVersion) {
		VersionCheckRequest request = new VersionCheckRequest(context);
		request.init();
		request.send(new ApiListener<VersionInfo>() {
			@Override
			public void onSuccess(VersionInfo result) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				boolean newer = VersionCheckRequest.isNewer(context, result);
				PrefsHelper.setNewVersion(prefs, newer);
				if (newer && onNewVersion != null) {
					onNewVersion.run();
				}
			}

			@Override
			public void onFailure(int errno, String message) {
			}
		});
	}
}
