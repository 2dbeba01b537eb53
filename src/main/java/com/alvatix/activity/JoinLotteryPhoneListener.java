/*
 * Handles the join tap. An editable phone field opens phone binding instead; otherwise the user
 * id, token and deal id go to the join endpoint, and the outcome is posted to the activity's
 * handler.
 */
package com.alvatix.activity;

import android.view.View;
import android.content.SharedPreferences;
import android.os.Message;

import com.alvatix.api.ApiListener;
import com.alvatix.api.ApiRequest;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONObject;

/**
 * Joins the lottery with the bound phone (a phone not yet bound is bound first).
 */
final class JoinLotteryPhoneListener implements View.OnClickListener {
	private final JoinLotteryActivity activity;

	JoinLotteryPhoneListener(JoinLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneView.getText().toString().trim();
		// An editable field opens binding with the typed number, and no join request is sent.
		if (activity.phoneView.isEnabled()) {
			JoinLotteryActivity.openBindPhone(activity, phone);
			return;
		}
		activity.showProgress();
		ApiRequest<Long> join = new ApiRequest<Long>(activity, "/alvatix/lottery/join") {
			@Override
			protected Long parse(JSONObject data) {
				return data.optLong("code");
			}
		};
		SharedPreferences prefs = activity.preferences;
		join.put("user_id", PrefsHelper.getUserId(prefs));
		join.put("token", PrefsHelper.getToken(prefs));
		join.put("deal_id", activity.detail.dealId);
		join.submit(new ApiListener<Long>() {
			@Override
			public void onSuccess(Long code) {
				// Both outcomes reach the handler with what JOINED, so the result screen opens on
				// the main thread: arg1 1 with the returned code on success, -1 with code 0 on
				// failure.
				activity.handler.sendMessage(Message.obtain(activity.handler, JoinLotteryHandler.JOINED, 1, 0, code));
			}

			@Override
			public void onFailure(int errno, String message) {
				activity.handler.sendMessage(Message.obtain(activity.handler, JoinLotteryHandler.JOINED, -1, 0, 0L));
			}
		});
	}
}
