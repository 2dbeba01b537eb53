/*
 * Clears the image cache on demand. It deletes the files in the image cache directory, then clears
 * the cleaner's cache and the in-memory cache. Finally it redraws the cache row with a size of "0
 * KB", all inside one click between showing and closing the progress dialog.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.base.CacheCleaner;
import com.alvatix.base.ImageCache;

/**
 * The clear-cache row: deletes the cached images and shows the size left.
 */
final class CacheClickListener implements View.OnClickListener {
	private final SettingRemindActivity activity;

	CacheClickListener(SettingRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgress();
		// The deletes run on the click's thread, so the progress dialog stays up until they
		// finish.
		for (java.io.File f : ImageCache.cacheDir(activity).listFiles()) {
			f.delete();
		}
		CacheCleaner.clearImageCache();
		ImageCache.getInstance(activity).clearMemory();
		// The size shown is the fixed text "0 KB"; nothing is measured.
		SettingRemindActivity.createTextItemView(activity, activity.cacheRow, activity.getString(R.string.setting_cache_clean), "0 KB",
				R.drawable.sr_ic_arrowright_default);
		activity.dismissProgress();
	}
}
