/*
 * Runs the daily shake-to-draw lottery screen, driven by accelerometer readings delivered through
 * the legacy SensorListener callback. onSensorChanged samples readings at gaps of more than 100 ms
 * and turns the change in the summed axes into a speed. Above 500 it starts the shake and frame
 * animations and swaps the idle and hint layouts for the result image. It then posts message 0 to
 * the handler after 2100 ms, and either asks LotteryLoader for a result or, when lotteryInfo is
 * already held, marks it state 2 and posts message 2 after 5000 ms. The sensor is registered in
 * onCreate and onResume and unregistered in onPause, and a Timer runs LotteryTimerTask every 5
 * seconds from creation until onDestroy.
 */
package com.alvatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.LotteryLoader;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.LotteryInfo;
import com.alvatix.thirdparty.ImageTextView;
import com.alvatix.thirdparty.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 每日抽奖摇一摇
 */
public class LotteryEveryDayActivity extends BaseActivity implements
		SensorListener, View.OnClickListener {
	/**
	 * Previous accelerometer axis values, used as the baseline for the next speed calculation;
	 * they start at 0, so the first sample is compared against zero.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Starts at -1 so the first reading always passes the 100 ms gate in onSensorChanged.
	 */
	private long lastSensorTime = -1;
	private SensorManager sensorManager;

	SharedPreferences preferences;
	Vibrator vibrator;
	ImageView lotteryImage; // the image that is shaken
	ImageView frameImage; // holds the frame animation
	private AnimationDrawable animationDrawable; // frame animation
	private Animation shakeAnimation; // shake animation of lotteryImage
	private ImageView resultImage; // shown while drawing

	RelativeLayout idleLayout;
	RelativeLayout hintLayout;
	RelativeLayout extraLayout;
	TextView titleText;
	TextView subtitleText;
	private ImageTextView productButton; // shares the lottery result
	private ImageTextView giftcardButton; // opens the gift card list

	TextView countText;
	TextView timeText;

	int count = 0;
	/**
	 * Set when a shake starts; while true, further fast readings return early and start no new
	 * draw.
	 */
	boolean shaking = false; // is lotteryImage shaking now

	/**
	 * While null, a shake starts a server load through LotteryLoader; once set, a shake reuses it,
	 * and the product share button formats its amount.
	 */
	LotteryInfo lotteryInfo; // lottery result info from server

	private Timer timer;
	private LotteryTimerTask timerTask;

	/**
	 * Receives message 0 (2100 ms after a shake) and message 2 (5000 ms after a repeat shake)
	 * posted from onSensorChanged.
	 */
	Handler handler = new LotteryHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_every_day);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Non-daemon timer whose task runs immediately and then every 5000 ms; both timer and task
		// are cancelled in onDestroy so no run outlives the screen.
		timer = new Timer(false);
		timerTask = new LotteryTimerTask(this);
		timer.schedule(timerTask, 0, 5000);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.animaiton);
		registerSensor();

		// handle the back button
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);

		lotteryImage = ((ImageView) findViewById(R.id.lottery_image));
		// The idle image shows whether PrefsHelper reports a lottery chance left for the user.
		if (PrefsHelper.hasLotteryChance(preferences)) {
			lotteryImage.setImageResource(R.drawable.lottery);
		} else {
			lotteryImage.setImageResource(R.drawable.lottery_drop);
		}

		frameImage = ((ImageView) findViewById(R.id.lottery_frame_image));
		frameImage.setBackgroundResource(R.drawable.anim_lottery_frame);

		resultImage = (ImageView) findViewById(R.id.lottery_result_image);

		idleLayout = (RelativeLayout) findViewById(R.id.lottery_idle);

		hintLayout = (RelativeLayout) findViewById(R.id.lottery_hint);

		extraLayout = ((RelativeLayout) findViewById(R.id.lottery_extra_container));

		titleText = ((TextView) findViewById(R.id.lottery_days));

		subtitleText = ((TextView) findViewById(R.id.lottery_times));

		productButton = (ImageTextView) findViewById(R.id.lottery_product);
		productButton.setLabel(R.string.goto_product);
		productButton.setLabelColor(R.color.white);
		productButton.setIcon(R.drawable.list_arrow);
		productButton.setBackgroundResource(R.drawable.lottery_button);
		productButton.setOnClickListener(this);

		giftcardButton = (ImageTextView) findViewById(R.id.lottery_giftcard);
		giftcardButton.setLabel(R.string.goto_giftcard);
		giftcardButton.setLabelColor(R.color.white);
		giftcardButton.setIcon(R.drawable.list_arrow_red);
		giftcardButton.setBackgroundResource(R.drawable.lottery_button);
		giftcardButton.setOnClickListener(this);

		countText = (TextView) findViewById(R.id.lottery_count);

		timeText = ((TextView) findViewById(R.id.lottery_time));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task and then the timer stops the periodic runs; nulling them keeps a
		// second call from touching them again.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	/**
	 * registerListener returns false when no accelerometer can be attached; the listener is then
	 * unregistered so no partial registration is left behind.
	 */
	private void registerSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		boolean registered = sensorManager.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
		if (!registered) {
			sensorManager.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	@Override
	public void onAccuracyChanged(int arg0, int arg1) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.lottery_product:
			// Both the share title and content are formatted with lotteryInfo.amount, so this case
			// needs a loaded lotteryInfo.
			new ShareHelper().share(this, getResources().getString(
					R.string.share_product_title, lotteryInfo.amount),
					getResources().getString(R.string.share_product_content,
							lotteryInfo.amount));
			break;
		case R.id.lottery_giftcard:
			startActivity(new Intent(this, GiftcardListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
    public void onBackPressed() {
        finish();
    }

	@Override
	protected void onPause() {
		// Unregistering and nulling sensorManager on pause stops readings in the background;
		// onResume fetches it again through registerSensor.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
			sensorManager = null;
		}
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensor();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
			return;
		}

		long now = System.currentTimeMillis();

		// Readings less than 100 ms after the last accepted one are dropped without updating the
		// baseline values.
		if ((now - lastSensorTime) > 100) { // 这里是设置时间间隔,毫秒为单位
			long diffTime = now - lastSensorTime;
			lastSensorTime = now;

			float x = values[SensorManager.DATA_X];
			float y = values[SensorManager.DATA_Y];
			float z = values[SensorManager.DATA_Z];

			// Signed change of the axis sum, scaled per 10 s of elapsed time; e.g. a sum change of
			// 5.1 over 101 ms gives 5.1 / 101 * 10000 ≈ 505, which passes the 500 threshold.
			// Opposite changes on different axes cancel in the sum.
			float speed = (Math.abs(x + y + z - lastX - lastY - lastZ)
					/ diffTime * 10000);
			if (speed > 500) {
				// Returning here also skips the baseline update below, so the next comparison
				// still uses the older values.
				if (shaking) {
					return;
				}

				shaking = true;
				// Resetting the background yields a fresh AnimationDrawable; stop before start
				// makes the frame animation restart from its first frame, since start on a running
				// AnimationDrawable does nothing.
				frameImage.setBackgroundResource(R.drawable.anim_lottery_frame);
				animationDrawable = (AnimationDrawable) frameImage
						.getBackground();

				resultImage.setVisibility(View.VISIBLE);
				idleLayout.setVisibility(View.GONE);
				hintLayout.setVisibility(View.GONE);

				lotteryImage.startAnimation(shakeAnimation);
				animationDrawable.stop();
				animationDrawable.start();

				Message message = Message.obtain();
				message.what = 0;
				handler.sendMessageDelayed(message, 2100);

				// The first shake fetches a result from the server with the stored user id and
				// token; a later shake with a result held marks it state 2 and posts message 2
				// after 5 s instead.
				if (lotteryInfo == null) {
					LotteryLoader loader = new LotteryLoader(this, preferences);
					loader.setParams(PrefsHelper.getUserId(preferences),
							PrefsHelper.getToken(preferences));
					loader.load(new LotteryLoadCallback(this));
				} else {
					if (lotteryInfo != null) {
						lotteryInfo.state = 2;
					}
					Message message1 = Message.obtain();
					message1.what = 2;
					handler.sendMessageDelayed(message1, 5000);
				}
			}
			// The accepted reading becomes the baseline for the next sample.
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}

}
