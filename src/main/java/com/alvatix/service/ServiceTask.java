package com.alvatix.service;

import android.os.AsyncTask;

import com.alvatix.base.CacheCleaner;

/**
 * The periodic clean-up: the data cache is emptied off the main thread, then the start ends.
 */
final class ServiceTask extends AsyncTask<Void, Void, Void> {
	private final AlvatixService service;
	private final int startId;

	ServiceTask(AlvatixService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CacheCleaner.clearDataCache();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		service.stopSelf(startId);
	}
}
