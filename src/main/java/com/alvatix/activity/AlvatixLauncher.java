/*
 * Shows a full-screen launch image, and when the starting intent carries both an Alipay user id
 * and an auth code it starts an Alipay authorization request. onCreate records in preferences
 * whether that Alipay path was taken, then picks the image: a stored launch ad's bitmap while the
 * current time lies between the ad's start and end times, otherwise the default drawable. An
 * expired ad also has its cached image and stored record removed. onResume starts a LaunchLoadTask
 * when no live one exists, and onPause cancels it.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvatix.R;
import com.alvatix.api.AlipayAuthRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.AdInfo;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.BitmapUtils;
import com.alvatix.util.PriceFormat;

public class AlvatixLauncher extends BaseActivity {

	AlertDialog dialog;
	private AsyncTask<Void, Void, Boolean> loadTask = null;
	Handler handler = new Handler();

	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 获取sharePerferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Intent intent = getIntent();
		// The flag is written on every launch, so a launch without both extras resets the stored
		// Alipay login to false.
		boolean didAlipay = false;
		if (intent != null) {
			String userId = intent.getStringExtra("alipay_user_id");
			String authCode = intent.getStringExtra("auth_code");
			String uid = intent.getStringExtra("app_id");

			// 判断是否有支付宝用户参数，有的话自动登录
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authCode)) {
				didAlipay = true;

				AlipayAuthRequest alipayAuthRequest = new AlipayAuthRequest(getApplicationContext());
				alipayAuthRequest.setParams(userId, authCode, uid);
				alipayAuthRequest.start(new AlipayAuthCallback(this, userId, uid));
			}
		}
		if (didAlipay) {
			PrefsHelper.setAlipayLogin(prefs, true);
		} else {
			PrefsHelper.setAlipayLogin(prefs, false);
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.launch);
		ImageView launchImage = (ImageView) findViewById(R.id.launch);
		try {
			AdInfo adInfo = PrefsHelper.getLaunchAd(prefs);
			if (adInfo == null || TextUtils.isEmpty(adInfo.url)) {
				launchImage.setImageResource(R.drawable.launch_default);
			} else {
				long now = System.currentTimeMillis();
				// Example: with start 1000 and end 2000, a time of 500 or 2500 shows the default
				// image; only 2500, being past the end, also deletes the cache and clears the ad.
				if (now < adInfo.startTime || now > adInfo.endTime) {
					// 尚未到设定时间，或已经过了时间
					launchImage.setImageResource(R.drawable.launch_default);
					
					if (now > adInfo.endTime) {
						BitmapUtils.deleteCache(adInfo.url);
						PrefsHelper.clearLaunchAd(prefs);
					}
				} else {
					// The ad image is read from a local file whose name is derived from the ad
					// URL; a null bitmap, such as when nothing was cached, falls back to the
					// default drawable.
					Bitmap bmp = BitmapUtils.loadBitmap(PriceFormat.toFileName(adInfo.url));
					if (bmp == null) {
						launchImage.setImageResource(R.drawable.launch_default);
					} else {
						launchImage.setImageBitmap(bmp);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while reading the ad or decoding its image also leaves the default
			// image in place.
			launchImage.setImageResource(R.drawable.launch_default);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the back key and true for every other key, without calling super.
		return keyCode != KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onPause() {
		// cancel(false) does not interrupt a running doInBackground; the task is marked cancelled,
		// so the next onResume sees isCancelled and creates a fresh task.
		loadTask.cancel(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		// A still-running task is kept; a new one is created only when none exists yet, or the
		// previous one was cancelled or has finished.
		if (loadTask == null || loadTask.isCancelled() || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new LaunchLoadTask(this).execute();
		}

		super.onResume();
	}

}
