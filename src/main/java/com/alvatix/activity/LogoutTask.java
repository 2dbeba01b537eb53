package com.alvatix.activity;

import android.os.AsyncTask;

import com.alvatix.base.CacheCleaner;

/**
 * The logout's clean-up after the stored user is gone: the data cache is dropped, the app is told
 * (login status -1) and the account screen closes.
 */
final class LogoutTask extends AsyncTask<Void, Void, Void> {
	private final SettingAccountActivity activity;

	LogoutTask(SettingAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressCancelable(com.alvatix.R.string.please_wait, false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		CacheCleaner.clearDataCache();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.dismissProgress();
		SettingAccountActivity.sendLogoutBroadcast(activity);
		activity.finish();
	}
}
