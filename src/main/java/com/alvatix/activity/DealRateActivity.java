/*
 * Shows a rating form for one deal and order, built from the launching intent's extras (deal id,
 * order id, image URL, title and consume time), and sends a whole-star rating with a comment
 * through RateDealRequest when the right button is pressed. A relaunch from the recent-tasks list
 * skips all of that and hands off to AlvatixLauncher. The request's outcome goes to
 * DealRateResultListener, which is given the submitted star count. showResultDialog keeps at most
 * one result dialog on screen, and a result for request code 5 submits the same rating again.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.base.ImageLoader2;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.RateDealRequest;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class DealRateActivity extends BaseActivity implements
		View.OnClickListener {
	
	private long dealId;
	
	private long orderId;
	
	private String imageUrl;
	
	private String couponTitle;
	
	/**
	 * Starts as "0" so the consume-time text still has a value when the extra is missing, null or
	 * empty.
	 */
	private String consumeTime = "0";
	
	private RatingBar ratingBar;
	
	private ImageLoader2 imageLoader;
	
	/**
	 * Stays false when the intent has no extras at all, but defaults to true when extras exist
	 * without the "from_notification" key.
	 */
	boolean fromNotification;
	
	EditText commentInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		
		int appFlags = getIntent().getFlags();
		// When launched again from the recent-tasks list, this screen does not build itself from
		// the old intent. It starts AlvatixLauncher and finishes, leaving every view field unset.
		if ((appFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			Intent launchIntent = new Intent(this, AlvatixLauncher.class);
			startActivity(launchIntent);
			finish();
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				dealId = bundle.getLong("dealId", 0);
				orderId = bundle.getLong("oid", 0);
				imageUrl = bundle.getString("image_url");
				couponTitle = bundle.getString("coupon_title");
				consumeTime = bundle.getString("consume_time");
				if (TextUtils.isEmpty(consumeTime)) {
					consumeTime = "0";
				}
				// Because the default is true, a launch that carries extras but no flag is counted
				// as a notification click and logged to analytics.
				fromNotification = bundle.getBoolean("from_notification", true);
				if (fromNotification) {
					MobclickAgent.onEvent(DealRateActivity.this, "notification_click", "DEAL_RATE_NOTIFICATION");
					
				}
			}
			findViewById(R.id.backBtn).setOnClickListener(this);
			((TextView)findViewById(R.id.titleTV)).setText(R.string.deal_rate);
			Button submitBtn = (Button) findViewById(R.id.rightBtn);
			submitBtn.setText(R.string.submit);
			submitBtn.setOnClickListener(this);
			
			ImageView image = (ImageView)findViewById(R.id.image);
			boolean imageHidden = ImageLoader2.isImageHidden(this);
			// The loader is created lazily and kept in the field, so it is reused if this code
			// runs again on the same instance.
			if (imageLoader == null) {
				imageLoader = new ImageLoader2();
			}
			imageLoader.loadImage(image, null, imageUrl, R.drawable.icon, imageHidden);
			
			((TextView)findViewById(R.id.couponTitleTV)).setText(couponTitle);
			((TextView)findViewById(R.id.couponMsgTV)).setText(getResources().getString(R.string.consume_time, consumeTime));
			commentInput = (EditText)findViewById(R.id.commentInput);
			
			ratingBar = (RatingBar)findViewById(R.id.ratingBar);
			
			ratingBar.setOnRatingBarChangeListener(new DealRateRatingListener(this));
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn :
				// Coming from a notification, MainActivity is started before this screen finishes,
				// so closing the rating screen lands on the main screen.
				if (fromNotification) {
					Intent intent = new Intent(DealRateActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.rightBtn :
				submitRating();
				break;
			default :
				break;
		}
		
	}
	
	private void submitRating() {
		// Any rating below one star, such as 0 or 0.5, only shows the rate_min toast and sends
		// nothing.
		if (ratingBar.getRating() < 1) {
			ToastHelper.getInstance().show(this, R.string.rate_min);
			
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			long userId = PrefsHelper.getUserId(prefs);
			String token = PrefsHelper.getToken(prefs);
			String comment = commentInput.getText().toString().trim();
			// An empty comment is replaced by the input's hint text, so the request always carries
			// some comment.
			if (comment == null || TextUtils.isEmpty(comment)) {
				comment = commentInput.getHint().toString().trim();
			}
			// The cast drops fractions, so 3.5 stars is sent as 3.
			int rate = (int)ratingBar.getRating();
			
			RateDealRequest dealRequest = new RateDealRequest(this);
			
			// the comment is cut to 140 characters
			dealRequest.setParams(userId, token, dealId, orderId, rate, comment.length() < 140 ? comment : comment.substring(0, 140));
			// The listener receives the same whole-star value that was sent.
			dealRequest.execute(new DealRateResultListener(this, rate));
		}
	}

	/**
	 * Holds the last result dialog so the next call to showResultDialog can close it before
	 * building a new one.
	 */
	Dialog dialog;
	
	/**
	 * Builds a cancelable tip dialog whose positive and negative listeners both receive the
	 * positive label and the action code, and stores it in the activity's dialog field.
	 */
	static void showResultDialog(DealRateActivity activity, int message, int positiveText, int action) {
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_tip_title).setCancelable(true).setMessage(message)
				.setPositiveButton(positiveText, new DealRatePositiveListener(activity, positiveText, action))
				.setNegativeButton(R.string.dialog_cancel, new DealRateNegativeListener(activity, positiveText, action));
		activity.dialog = builder.create();
		activity.dialog.show();
	}
	
	@Override
	public final void showProgress() {
		// Sets the progress dialog's text to the rating message before the base class shows it.
		getProgressDialog(this, R.string.rating);
		super.showProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 5, only RESULT_OK or result code 1 triggers a new submit; any other
		// result for that code is ignored and does not reach super.
		if (requestCode == 5) {
			if (resultCode == RESULT_OK || resultCode == 1) {
				submitRating();
			}
			
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
