/*
 * Reports the result of binding a share account from the rating list. Either way the progress
 * dialog closes first; success names the bound account's user, and failure shows the server's
 * message.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.thirdparty.share.ShareInfo;
import com.alvatix.util.ToastHelper;

/**
 * A share account bound from the rating list: said.
 */
final class BindShareListener implements ApiListener<ShareInfo> {
	private final RateOrderListActivity activity;

	BindShareListener(RateOrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ShareInfo info) {
		activity.dismissProgress();
		// The toast text ends with the account's user name from the returned info.
		ToastHelper.getInstance().show(activity, "已绑定 " + info.userName);
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
