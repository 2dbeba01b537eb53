/*
 * Lottery entry screen for a Deal passed under "detail". It shows the deal title, then checks
 * login. A logged-in user sees the saved phone number and a bind button; otherwise a toast appears
 * and LoginActivity opens for a result. A login result with request code 1 shows the phone again,
 * and any other request code closes the screen. openBindPhone is static: it takes the activity,
 * passes the phone to BindPhoneActivity and finishes. A JoinLotteryHandler is created with this
 * activity in onCreate.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.Deal;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.ToastHelper;

/**
 * 抽奖页面
 */
public class JoinLotteryActivity extends BaseActivity {

	SharedPreferences preferences;
	TextView phoneView;
	Button bindButton;
	Deal detail;
	Handler handler;
	
	static void openBindPhone(JoinLotteryActivity activity, String phone) {
		activity.startActivity(new Intent().setClass(activity, BindPhoneActivity.class).putExtra("phone", phone));
		activity.finish();
	}
	
	private void showPhone() {
		String contact = PrefsHelper.getPhone(preferences);
		phoneView.setText(contact);
		// The phone view is enabled only when no phone is saved, meaning the value is null or
		// empty.
		phoneView.setEnabled(TextUtils.isEmpty(contact));
		bindButton.setOnClickListener(new JoinLotteryPhoneListener(this));
	}
	
	final void requireLogin() {
		ToastHelper.getInstance().show(this, "您还没有登录");
		Intent intent = new Intent().setClass(this, LoginActivity.class);
		// Request code 1 is the one onActivityResult checks to show the phone again.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public final void showProgress() {
		// Prepares the dialog through getProgressDialog, then hands over to the base class
		// implementation.
		getProgressDialog(this, "正在抽奖");
		super.showProgress();
	}
	
	@Override
	public final void dismissProgress() {
		// Any IllegalArgumentException from the base dismissal is caught here and does not
		// propagate.
		try {
			super.dismissProgress();
		} catch (IllegalArgumentException e) {
			// ignore
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Accepts RESULT_OK (-1) or 1, the value of RESULT_FIRST_USER, as a successful login.
			if (resultCode == RESULT_OK || resultCode == 1) {
				showPhone();
			}
		} else {
			finish();
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinlottery);
		
		TextView btnBack = (TextView) findViewById(R.id.title_left);
		btnBack.setOnClickListener(new JoinLotteryBackListener(this));
		TextView titleView = (TextView) findViewById(R.id.title_middle);
		titleView.setText("抽奖");
		Button btnHistory = (Button) findViewById(R.id.title_right);
		btnHistory.setVisibility(View.GONE);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		Intent intent = getIntent();
		// The intent must carry extras holding a Deal under "detail", because its title is read
		// next.
		detail = (Deal) intent.getExtras().getSerializable("detail");
		
		((TextView) findViewById(R.id.detail_title)).setText(detail.title);
		phoneView = (TextView) findViewById(R.id.join_lottery_phone);
		bindButton = (Button) findViewById(R.id.bind_phone);
		handler = new JoinLotteryHandler(this);
		
		// Logged in means a nonzero user id, a non-null token and isLoggedIn true; if any of these
		// fails, login is requested.
		if (!(PrefsHelper.getUserId(preferences) == 0 
				|| PrefsHelper.getToken(preferences) == null 
				|| !PrefsHelper.isLoggedIn(preferences))) {
			showPhone();
		} else {
			requireLogin();
		}
	}
}
