/*
 * Sends the trimmed phone number and verification code to /alvatix/user/activate when the button
 * is tapped. Any successful answer counts as activated: a toast is shown, RESULT_OK is set and the
 * activity finishes, while a failure shows the server's message.
 */
package com.alvatix.activity;

import android.view.View;
import android.widget.EditText;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.util.ToastHelper;

import org.json.JSONObject;

/**
 * Activates the phone with the code typed (/alvatix/user/activate); done, the screen closes with
 * RESULT_OK.
 */
final class VerifyClickListener implements View.OnClickListener {
	private final ActiveActivity activity;
	private final EditText codeInput;
	private final EditText mobileInput;

	VerifyClickListener(ActiveActivity activity, EditText codeInput, EditText mobileInput) {
		this.activity = activity;
		this.codeInput = codeInput;
		this.mobileInput = mobileInput;
	}

	@Override
	public void onClick(View v) {
		String code = codeInput.getText().toString().trim();
		// An empty code is refused locally with a toast and no request is sent; the phone field is
		// not checked here.
		if (code.length() == 0) {
			ToastHelper.getInstance().show(activity, R.string.enter_verify_code);
			return;
		}
		ApiRequest<Boolean> request = new ApiRequest<Boolean>(activity, "/alvatix/user/activate") {
			@Override
			protected Boolean parse(JSONObject data) {
				// The response body is not read; reaching parse means success.
				return Boolean.TRUE;
			}
		};
		request.put("phone", mobileInput.getText().toString().trim());
		request.put("code", code);
		request.submit(new ApiListener<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				ToastHelper.getInstance().show(activity, "激活成功");
				activity.setResult(ActiveActivity.RESULT_OK);
				activity.finish();
			}

			@Override
			public void onFailure(int errno, String message) {
				ToastHelper.getInstance().show(activity, message);
			}
		});
	}
}
