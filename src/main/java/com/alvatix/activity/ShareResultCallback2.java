/*
 * Continues a share once the account has been authorised. Success starts the posting thread with
 * the newly bound account info. Failure hides the progress indicator and toasts the message.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.thirdparty.share.ShareInfo;
import com.alvatix.util.ToastHelper;

/**
 * The account was authorised and bound: the share is sent now.
 */
final class ShareResultCallback2 implements ApiListener<ShareInfo> {
	private final ShareActivity activity;

	ShareResultCallback2(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ShareInfo info) {
		ShareActivity.startShareThread(activity, info);
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}
