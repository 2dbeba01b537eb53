package com.alvatix.activity;

import com.alvatix.util.ToastHelper;

/**
 * The share was posted: said, and the screen closes.
 */
final class ShareSuccessRunnable implements Runnable {
	private final ShareActivity activity;

	ShareSuccessRunnable(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, "分享成功");
		activity.finish();
	}
}
