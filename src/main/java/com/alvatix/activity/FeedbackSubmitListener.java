/*
 * Sends the typed feedback and contact, and closes the form once the send succeeds. An empty or
 * blank text only shows a note and sends nothing. The progress dialog opens before the request,
 * and both outcomes close it.
 */
package com.alvatix.activity;

import android.view.View;
import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.util.ToastHelper;

import org.json.JSONObject;

/**
 * Sends the feedback typed (/alvatix/feedback) with the contact given.
 */
final class FeedbackSubmitListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so a message of only spaces counts as empty.
		final String content = activity.contentInput.getText().toString().trim();
		if (content.length() == 0) {
			ToastHelper.getInstance().show(activity, activity.getString(R.string.please_input, "反馈内容"));
			return;
		}
		activity.showProgressWithText(activity.getString(R.string.please_wait));
		ApiRequest<Boolean> request = new ApiRequest<Boolean>(activity, "/alvatix/feedback") {
			@Override
			protected Boolean parse(JSONObject data) {
				// The reply body is ignored; reaching parse is taken as success.
				return Boolean.TRUE;
			}
		};
		// The contact is trimmed and sent even when empty; only the content is required.
		request.put("contact", activity.contactInput.getText().toString().trim());
		request.put("content", content);
		request.submit(new ApiListener<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				activity.dismissProgress();
				ToastHelper.getInstance().show(activity, "感谢您的反馈");
				// The form closes only on success; on failure it stays with the typed text, so the
				// user can send again.
				activity.finish();
			}

			@Override
			public void onFailure(int errno, String message) {
				activity.dismissProgress();
				ToastHelper.getInstance().show(activity, message);
			}
		});
	}
}
