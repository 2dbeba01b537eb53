package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.thirdparty.TabSelectListener;

/**
 * The login tabs: 0 shows the account panel, 1 the SMS panel (the first visit of the SMS tab
 * clears its "new" badge). Each panel is set up when first shown.
 */
final class TabSwitchListener implements TabSelectListener {
	private final LoginActivity activity;

	TabSwitchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int index) {
		if (activity.accountPanel == null) {
			activity.accountPanel = activity.findViewById(R.id.login_account_panel);
			activity.smsPanel = activity.findViewById(R.id.login_sms_panel);
		}
		if (index == 0) {
			if (activity.usernameInput == null) {
				LoginActivity.initAccountPanel(activity);
			}
			activity.accountPanel.setVisibility(View.VISIBLE);
			activity.smsPanel.setVisibility(View.GONE);
		} else {
			if (activity.sendCodeButton == null) {
				LoginActivity.initSmsPanel(activity);
			}
			activity.accountPanel.setVisibility(View.GONE);
			activity.smsPanel.setVisibility(View.VISIBLE);
			if (!activity.isPhoneLoginClicked) {
				LoginActivity.setPhoneLoginClicked(activity);
				LoginActivity.markPhoneLoginClicked(activity);
				activity.loginTabs.hideBadge();
			}
		}
	}
}
