package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.alvatix.R;
import com.alvatix.api.ApiException;
import com.alvatix.api.ApiRequest;
import com.alvatix.base.ImageCache;
import com.alvatix.base.ImageLoader;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.AdInfo;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONObject;

/**
 * The launcher's work while the splash shows (at least SPLASH_MS): opens the area database and
 * fetches the next launch ad (/alvatix/launch_ad), keeping it and caching its image. Then it opens
 * the guide on a new version, the city choice when no city is kept, or the main screen.
 */
final class LaunchLoadTask extends AsyncTask<Void, Void, Boolean> {
	static final long SPLASH_MS = 1500;
	static final String AD_PATH = "/alvatix/launch_ad";
	private final AlvatixLauncher launcher;

	LaunchLoadTask(AlvatixLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		long start = SystemClock.uptimeMillis();
		AreaDatabase.getProvinces(launcher.getApplicationContext());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
		try {
			AdInfo ad = new ApiRequest<AdInfo>(launcher.getApplicationContext(), AD_PATH) {
				@Override
				protected AdInfo parse(JSONObject data) {
					if (!data.has("image_url")) {
						return null;
					}
					AdInfo a = new AdInfo();
					a.url = data.optString("image_url");
					a.startTime = data.optLong("start_time");
					a.endTime = data.optLong("end_time");
					return a;
				}
			}.call();
			if (ad != null) {
				PrefsHelper.saveLaunchAd(prefs, ad);
				ImageLoader.getInstance().loadBitmap(0, ad.url, null,
						ImageCache.getInstance(launcher.getApplicationContext()), false, false);
			}
		} catch (ApiException e) {
			// no ad this time: the default splash stays
		}
		long left = SPLASH_MS - (SystemClock.uptimeMillis() - start);
		if (left > 0) {
			SystemClock.sleep(left);
		}
		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (launcher.isFinishing()) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
		Intent next;
		if (!PrefsHelper.isGuideShown(prefs, launcher.getString(R.string.app_version))) {
			next = new Intent(launcher, GuideActivity.class);
			next.putExtra("is_guide", true);
		} else if (PrefsHelper.getCity(prefs) == null) {
			next = new Intent(launcher, SelectCityActivity.class);
			next.putExtra("locate", true);
		} else {
			next = new Intent(launcher, MainActivity.class);
		}
		launcher.startActivity(next);
		launcher.finish();
	}
}
