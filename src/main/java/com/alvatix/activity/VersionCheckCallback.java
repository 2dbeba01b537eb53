/*
 * Handles the answer of a version check and dismisses the activity's progress dialog in both
 * outcomes. The isNewer result is saved to preferences before anything is shown. A toast covers
 * the no-update case and the case of a newer version without a download url; otherwise a dialog
 * offers to open the url with ACTION_VIEW.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alvatix.api.ApiListener;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.VersionInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.VersionCheckRequest;
import com.alvatix.util.ToastHelper;

/**
 * The answer of an update check the user asked for: a newer version is offered for download,
 * otherwise the user is told the app is up to date.
 */
final class VersionCheckCallback implements ApiListener<VersionInfo> {
	private final BaseActivity activity;

	VersionCheckCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final VersionInfo version) {
		activity.dismissProgress();
		boolean newer = VersionCheckRequest.isNewer(activity, version);
		PrefsHelper.setNewVersion(PreferenceManager.getDefaultSharedPreferences(activity), newer);
		if (!newer) {
			ToastHelper.getInstance().show(activity, "已是最新版本");
			return;
		}
		// Without a url there is nothing to open, so only the version name is shown.
		if (version.url == null) {
			ToastHelper.getInstance().show(activity, "发现新版本 " + version.versionName);
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + version.versionName).setMessage(version.description)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download leaves the app: the url is opened by whichever app handles
						// ACTION_VIEW for it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
