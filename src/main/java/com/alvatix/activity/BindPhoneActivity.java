/*
 * Binds a phone number to the signed-in account in two steps. First, the entered number is sent
 * with the user id and access token stored in default preferences, to request an SMS code. Then
 * the number and the received code are submitted for binding. codeMode records the current step.
 * switchToCodeStep and switchToPhoneStep flip it, lock or unlock the phone field, and post
 * messages to CountdownHandler. While the countdown runs, the code button is disabled and shows
 * the seconds left, and it is re-enabled when the count is reset.
 */
package com.alvatix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.BindPhoneRequest;
import com.alvatix.api.SendCodeRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DimenUtil;

public class BindPhoneActivity extends BaseActivity {

	private static int panelWidth = 160;
	
	SharedPreferences preferences;
	
	EditText phoneInput;
	
	Button codeButton;
	
	EditText codeInput;
	
	/**
	 * Holds the seconds left before another code can be requested. It starts at 60 and is restored
	 * to 60 by resetCountdown.
	 */
	int countdownSeconds = 60;
	
	// 0 while the phone number can be edited, 1 once a code has been sent
	int codeMode;
	
	/**
	 * Holds this activity, so its messages drive this screen's code-button state.
	 */
	Handler timerHandler = new CountdownHandler(this);

	/**
	 * Makes the code panel visible; hideLoading hides it again with GONE.
	 */
	void showLoading() {
		((LinearLayout) findViewById(R.id.bind_phone_code_panel)).setVisibility(View.VISIBLE);
	}

	void hideKeyboard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	void hideLoading() {
		((LinearLayout) findViewById(R.id.bind_phone_code_panel)).setVisibility(View.GONE);
	}

	/**
	 * Disables the button and appends the remaining seconds to the label for the current step. For
	 * example, in codeMode 1 with 45 seconds left, it shows the resend text followed by " (45S)".
	 */
	void showCountdown() {
		codeButton.setEnabled(false);
		if (codeMode == 0) {
			codeButton.setText(getResources().getText(R.string.send_code) + " (" + countdownSeconds + "S)");
		} else {
			codeButton.setText(getResources().getText(R.string.resend_code) + " (" + countdownSeconds + "S)");
		}
	}

	/**
	 * Re-enables the button with the bare send or resend label chosen by codeMode.
	 */
	void resetCodeButton() {
		codeButton.setEnabled(true);
		if (codeMode == 0) {
			codeButton.setText(getResources().getText(R.string.send_code));
		} else {
			codeButton.setText(getResources().getText(R.string.resend_code));
		}
	}

	int resetCountdown() {
		countdownSeconds = 60;
		return 60;
	}

	/**
	 * Returns to entering a number: it re-enables and restyles the phone field, restores the send
	 * label, clears any typed code and posts message 9998 to the handler.
	 */
	void switchToPhoneStep() {
		codeMode = 0;
		timerHandler.sendEmptyMessage(9998);
		phoneInput.setBackgroundResource(2130837547);
		phoneInput.setEnabled(true);
		codeButton.setTextColor(getResources().getColor(R.color.send_code_enabled_text));
		codeButton.setText(R.string.send_code);
		codeButton.setBackgroundResource(2130837646);
		codeInput.setText("");
	}

	/**
	 * Sends the number exactly as typed. The reply is handled by the SendCodeCallback attached to
	 * the request.
	 */
	void requestCode() {
		String phone = phoneInput.getText().toString();
		SendCodeRequest request = new SendCodeRequest(this);
		request.send(PrefsHelper.getUserId(preferences), PrefsHelper.getAccessToken(preferences), phone);
		request.setListener(new SendCodeCallback(this));
	}

	/**
	 * Hands the number to BindPhoneCallback as well, so the reply handler has it alongside the
	 * result.
	 */
	void submitBinding() {
		String phone = phoneInput.getText().toString();
		String code = codeInput.getText().toString();
		BindPhoneRequest request = new BindPhoneRequest(this);
		request.send(PrefsHelper.getUserId(preferences), PrefsHelper.getAccessToken(preferences), phone, code);
		request.setListener(new BindPhoneCallback(this, phone));
	}

	/**
	 * Moves to entering the code: it locks the phone field, strips its background, switches to the
	 * resend label and posts message 9999 to the handler.
	 */
	void switchToCodeStep() {
		codeMode = 1;
		timerHandler.sendEmptyMessage(9999);
		phoneInput.setBackgroundDrawable(null);
		phoneInput.setEnabled(false);
		codeButton.setTextColor(getResources().getColor(R.color.send_code_disabled_text));
		codeButton.setText(R.string.resend_code);
		codeButton.setBackgroundResource(2130837643);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_bindphone);
		panelWidth = DimenUtil.dipToPx(this, panelWidth);
		// Preferences must be loaded here, before the tip text below reads the bind tip from them.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		findViewById(R.id.site_header_action_view).setOnClickListener(new CancelClickListener(this));
		((TextView) findViewById(R.id.site_header_text_view)).setText(R.string.act_bindphone_title);
		
		// Hides the header's action button, leaving only the cancel view active in the header.
		View actionButton = findViewById(R.id.site_header_action_button);
		actionButton.setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.act_bindphone_tip_view)).setText(PrefsHelper.getBindTip(preferences));
		
		phoneInput = (EditText) findViewById(R.id.act_bindphone_number);
		codeButton = (Button) findViewById(R.id.act_bindphone_sendcode_button);
		// The send-code and submit buttons are only wired up after the views they read have been
		// looked up.
		codeButton.setOnClickListener(new SendCodeClickListener(this));
		codeInput = (EditText) findViewById(R.id.act_bindphone_sms_input);
		
		Button submitButton = (Button) findViewById(R.id.act_bindphone_submit_button);
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
}
