/*
 * A compact 12 sp button that resetText fills with a fixed prompt, text color and background.
 * startCountdown sends message 1 to a handler built with this button.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.alvatix.R;

public class SendCodeButton extends Button {
	
	private final int totalSeconds = 30;
	/**
	 * Starts at totalSeconds, 30; the methods here never change it.
	 */
	int remainingSeconds = totalSeconds;
	Handler countdownHandler = new CountdownHandler(this);
	
	public SendCodeButton(Context context) {
		super(context);
		this.initView();
	}
	
	public SendCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}
	
	public SendCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}
	
	private void initView() {
		this.setPadding(0, 0, 0, 0);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		
		resetText();
	}
	
	final void resetText() {
		this.setText("获取验证码");
		this.setTextColor(getResources().getColor(R.color.send_code_text));
		this.setBackgroundResource(2130837643);	
	}
	
	public final void startCountdown() {
		countdownHandler.sendEmptyMessage(1);
	}
	
}
