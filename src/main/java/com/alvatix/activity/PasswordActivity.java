/*
 * Drives a three-step phone flow for registration, password change or forgotten password: enter a
 * phone number, enter a verification code, then set a password. In onCreate, the launching
 * intent's password_type picks the title, the three endpoint paths and the event name.
 * showPhoneStep, showCodeStep and showResetPwd each reconfigure the one shared input field, the
 * step icons and the buttons for their step, and each sets the step field. sendCode, verifyCode
 * and resetPassword reuse one SecurityRequest and one params map, and listener classes handle
 * their responses. Back walks down through switchStep until step 1.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.SecurityRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.util.EncodeUtil;

import java.util.HashMap;
import java.util.Timer;

public class PasswordActivity extends BaseActivity {
	/**
	 * 当前步骤：1 输入手机号，2 输入验证码，3 设置密码
	 */
	int step = 1;

	/**
	 * Endpoint paths for the three requests. onCreate fills them: registration uses its own set,
	 * and password change and forgotten password share the set from initUrls.
	 */
	String sendCodeUrl;
	String verifyUrl;
	String resetUrl;

	/**
	 * 倒计时
	 */
	int countdownSeconds = 30;

	private ImageView iconFirst;

	private ImageView iconSecond;

	private ImageView iconThird;

	private ImageView iconFourth;

	private ImageView iconFifth;

	private TextView titleView;

	EditText inputField;
	Button confirmButton;
	Button resendButton;
	TextView errorView;
	ImageButton clearButton;
	CheckBox agreeCheck;

	private TextView forgotLink;

	String eventName;

	/**
	 * Shared request map. Each request method clears it first, so keys from an earlier request,
	 * such as code, never carry into the next one.
	 */
	HashMap<String, String> params;

	Handler handler = new PasswordHandler(this);

	private TextView backButton;

	/**
	 * Read from the password_type extra, default 0. onCreate marks 10 as registration, 11 as
	 * password change and 12 as forgotten password. Type 10 also shows the agreement row, changes
	 * the final button text and encodes the reset values.
	 */
	int passwordType;

	String phone;

	String code;

	/**
	 * resetPassword sends phone, code and password together. In registration mode code and
	 * password are dereferenced for getBytes, so both must be non-null by then.
	 */
	String password;

	/**
	 * One request object serves all three calls, so each call sets its path and params again
	 * before send.
	 */
	SecurityRequest apiClient;

	/**
	 * One listener instance is shared by the confirm, resend, clear, back and forgot-link views.
	 */
	PasswordClickListener clickListener;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled, so one press steps back once. On step 1, Back falls
		// through to default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && step > 1) {
			// The pre-decrement updates the field before switchStep runs. For example, Back on
			// step 3 sets step to 2 and shows the code step again.
			switchStep(--step);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void hideKeyboard(View view) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	void showKeyboard(View view) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(view, 0);
	}

	/**
	 * 切换到指定步骤
	 * @param step
	 */
	private void switchStep(int step) {
		// Values outside 1 to 3 change nothing.
		switch (step) {
		case 1:
			showPhoneStep();
			break;
		case 2:
			// Here the argument is always 2, so showCodeStep sets the countdown to 0 instead of
			// starting a new timer. Only a caller passing 1 restarts the 30-second countdown.
			showCodeStep(step);
			break;
		case 3:
			showResetPwd();
			break;
		}
	}

	/**
	 * Paths shared by password change and forgotten password. Registration assigns its own in
	 * onCreate.
	 */
	private void initUrls() {
		sendCodeUrl = "security/passwd/sendcode";
		verifyUrl = "security/passwd/verify";
		resetUrl = "security/passwd/reset";
	}

	final void startCountdown() {
		// Each call creates its own Timer, which runs CountdownTask at once and then every 1000
		// ms.
		Timer timer = new Timer();
		timer.schedule(new CountdownTask(this), 0L, 1000L);
	}

	/**
	 * 显示等待验证码页面
	 * @param step 为 1 时重新开始倒计时
	 */
	void showCodeStep(int step) {
		System.out.println(step);
		if (step == 1) {
			countdownSeconds = 30;
			startCountdown();
		} else {
			countdownSeconds = 0;
		}
		// The step is set explicitly because the argument only decides whether the countdown
		// restarts, not which step is shown.
		this.step = 2;
		// Clears the phone number from the field. The number itself stays in the phone field.
		inputField.setText("");
		inputField.setHint(R.string.enter_verify_code);
		hideKeyboard(inputField);
		errorView.setVisibility(View.GONE);
		iconFirst.setImageResource(R.drawable.ic_step_1);
		iconSecond.setImageResource(R.drawable.ic_step_2);
		iconFourth.setImageResource(R.drawable.ic_step_link_done);
		iconFifth.setImageResource(R.drawable.ic_step_link_next);
		iconThird.setImageResource(R.drawable.ic_step_3);
		findViewById(R.id.agreeContainer).setVisibility(View.GONE);
		resendButton.setVisibility(View.VISIBLE);
		confirmButton.setText(R.string.submit);
		resendButton.setText(R.string.resend_verify_code);
		// Removes the password masking that showResetPwd applies when Back returns here from step
		// 3.
		inputField.setTransformationMethod(null);
		resendButton.setClickable(true);
		// Replaces the 11-character phone limit with an effectively unlimited one so the code is
		// not cut short.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
		inputField.setInputType(EditorInfo.TYPE_CLASS_TEXT);
	}

	private void showPhoneStep() {
		step = 1;
		// The agreement row appears only for registration. showCodeStep hides it again.
		if (passwordType == 10) {
			findViewById(R.id.agreeContainer).setVisibility(View.VISIBLE);
		}
		inputField.setHint(R.string.phone_hint);
		hideKeyboard(inputField);
		errorView.setVisibility(View.GONE);
		iconFirst.setImageResource(R.drawable.ic_step_1_selected);
		iconFourth.setImageResource(R.drawable.ic_step_link_next);
		iconFifth.setImageResource(R.drawable.ic_step_link_idle);
		iconSecond.setImageResource(R.drawable.ic_step_2_selected);
		// Refills a known number, so stepping back to step 1 shows the number entered before.
		if (!TextUtils.isEmpty(phone)) {
			inputField.setText(phone);
		}
		findViewById(R.id.forgotLink).setOnClickListener(clickListener);
		inputField.setTransformationMethod(null);
		// Caps phone input at 11 characters. showCodeStep replaces this filter.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		inputField.setKeyListener(new PhoneKeyListener(this));
		resendButton.setVisibility(View.GONE);
		confirmButton.setText(R.string.next);
		inputField.setInputType(EditorInfo.TYPE_CLASS_PHONE);
	}

	final void showResetPwd() {
		step = 3;
		inputField.setText("");
		hideKeyboard(inputField);
		inputField.setHint(R.string.enter_new_password);
		errorView.setVisibility(View.GONE);
		iconSecond.setImageResource(R.drawable.ic_step_2_selected);
		iconFourth.setImageResource(R.drawable.ic_step_link_idle);
		iconFifth.setImageResource(R.drawable.ic_step_link_done);
		iconThird.setImageResource(R.drawable.ic_step_3_selected);
		// Masks the new password. Both other steps clear this masking when shown.
		inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		resendButton.setVisibility(View.GONE);
		// Registration labels the button as completing registration. Every other type labels it as
		// a password change.
		if (passwordType == 10) {
			confirmButton.setText(R.string.complete_registration);
		} else {
			confirmButton.setText(R.string.change_password);
		}
	}

	/**
	 * 请求发送验证码
	 */
	void sendCode() {
		apiClient.setPath(sendCodeUrl);
		params.clear();
		params.put("phone", phone);
		apiClient.setParams(params);
		// Sends only the phone number. SendCodeListener handles the reply.
		apiClient.send(new SendCodeListener(this));
	}

	/**
	 * 校验验证码
	 */
	void verifyCode() {
		apiClient.setPath(verifyUrl);
		params.clear();
		params.put("phone", phone);
		params.put("code", code);
		apiClient.setParams(params);
		// Sends phone and the entered code. VerifyCodeListener handles the reply.
		apiClient.send(new VerifyCodeListener(this));
	}

	/**
	 * 提交新密码
	 */
	void resetPassword() {
		apiClient.setPath(resetUrl);
		params.clear();
		params.put("phone", phone);
		if (passwordType == 10) {
			// 注册时验证码和密码编码后提交
			params.put("code", EncodeUtil.encode(code.getBytes()));
			// getBytes() uses the platform default charset, so the encoded value depends on that
			// charset.
			params.put("password", EncodeUtil.encode(password.getBytes()));
		} else {
			params.put("code", code);
			params.put("password", password);
		}
		apiClient.setParams(params);
		apiClient.send(new ResetPasswordListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		iconFirst = (ImageView) findViewById(R.id.iconFirst);
		iconSecond = (ImageView) findViewById(R.id.iconSecond);
		iconFourth = (ImageView) findViewById(R.id.iconFourth);
		iconFifth = (ImageView) findViewById(R.id.iconFifth);
		iconThird = (ImageView) findViewById(R.id.iconThird);
		titleView = (TextView) findViewById(R.id.title);
		inputField = (EditText) findViewById(R.id.inputField);
		clearButton = (ImageButton) findViewById(R.id.clearButton);
		errorView = (TextView) findViewById(R.id.errorView);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		forgotLink = (TextView) findViewById(R.id.forgotLink);
		agreeCheck = (CheckBox) findViewById(R.id.agreeCheck);
		resendButton = (Button) findViewById(R.id.resendButton);
		backButton = (TextView) findViewById(R.id.backButton);

		findViewById(R.id.moreButton).setVisibility(View.GONE);

		// The same listener object is attached to every clickable control below.
		clickListener = new PasswordClickListener(this, (byte) 0);
		confirmButton.setOnClickListener(clickListener);
		forgotLink.setOnClickListener(clickListener);
		resendButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		inputField.addTextChangedListener(new PasswordTextWatcher(this));
		// The request client and params map are created once here and reused by every request
		// method.
		apiClient = new SecurityRequest(this);
		params = new HashMap<String, String>();
		getProgressDialog(this, R.string.please_wait);
		Intent intent = getIntent();
		passwordType = intent.getIntExtra("password_type", 0);
		phone = intent.getStringExtra("phone");
		// Prefills a number passed by the caller. showPhoneStep repeats this from the phone field.
		if (!TextUtils.isEmpty(phone)) {
			inputField.setText(phone);
		}
		// There is no default case, so any other type leaves the title, endpoints and event name
		// unset.
		switch (passwordType) {
		case 10: // 注册
			titleView.setText(R.string.register);
			sendCodeUrl = "v2/register/sendcode";
			verifyUrl = "v2/register/verifycode";
			resetUrl = "v2/register";
			eventName = "reg_click";
			break;
		case 11: // 修改密码
			titleView.setText(R.string.change_password);
			initUrls();
			eventName = "more_chpwd_click";
			break;
		case 12: // 忘记密码
			titleView.setText(R.string.forget_password);
			initUrls();
			eventName = "forget_click";
			break;
		}

		// Must run last, because it reads the views, clickListener, passwordType and phone set
		// above.
		showPhoneStep(); // 设置手机步骤
	}
}
