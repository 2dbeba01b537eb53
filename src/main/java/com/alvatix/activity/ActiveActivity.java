/*
 * Runs the activation screen, where a code is requested for a phone number and then verified.
 * onCreate fills the mobile field from the "phone" extra and wires the send and verify buttons. It
 * then starts a 20-step countdown right away: a Timer runs CountdownTask3 every 1000 ms, starting
 * at once, with CountdownHandler2 holding the send button. resetCountdown and restartCountdown let
 * other classes start a new round.
 */
package com.alvatix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.util.ToastHelper;

import java.util.Timer;

public class ActiveActivity extends BaseActivity{
	SharedPreferences prefs;
	int countdown = 20;
	
	/**
	 * Each call creates a new Timer that starts at once and repeats every second, then shows a
	 * toast.
	 */
	private void startCountdown(Handler countdownHandler){
		Timer timer = new Timer();
		timer.schedule(new CountdownTask3(this, countdownHandler), 0, 1000);
		ToastHelper.getInstance().show(this,"激活码将发送到您的手机，请注意查收");
	}

	static void restartCountdown(ActiveActivity activity, Handler countdownHandler) {
		activity.startCountdown(countdownHandler);
	}

	/**
	 * It sets the counter back to 20 and returns that same value to the caller.
	 */
	static int resetCountdown(ActiveActivity activity) {
		activity.countdown = 20;
		return 20;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);
		
		//back, title
		findViewById(R.id.title_back).setOnClickListener(new ActiveBackClickListener(this));
		((TextView)findViewById(R.id.title_txt)).setText("激活");
		findViewById(R.id.title_right_btn).setVisibility(View.GONE);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//find id
		EditText mobileInput = (EditText)findViewById(R.id.mobile_input);
		mobileInput.setText(getIntent().getStringExtra("phone"));
		Button sendBtn = (Button)findViewById(R.id.send);
		EditText verifycodeInput = (EditText)findViewById(R.id.verify_code_input);
		Button validBtn = (Button)findViewById(R.id.valid);
		
		//get the handler
		CountdownHandler2 countdownHandler = new CountdownHandler2(this, sendBtn);
		
		//listener
		sendBtn.setOnClickListener(new SendCodeClickListener2(this, countdownHandler));
		validBtn.setOnClickListener(new VerifyClickListener(this, verifycodeInput, mobileInput));
		
		//countdown
		countdown = 20;
		startCountdown(countdownHandler);
	}
}
