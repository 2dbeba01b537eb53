/*
 * When run, tells the load task's listener the load was cancelled, then logs the task's image key
 * under the "imgdebug" tag.
 */
package com.baidu.rigel.cache;

import android.util.Log;

/**
 * Notifies the loading listener that loading was cancelled.
 */
class LoadCancelledRunnable implements Runnable {

	final ImageLoadTask loader;

	LoadCancelledRunnable(ImageLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.loadingListener.onLoadingCancelled();

		Log.i("imgdebug", "checkTaskIsNotActual onLoadingCancelled" + loader.imageKey);
	}
}
