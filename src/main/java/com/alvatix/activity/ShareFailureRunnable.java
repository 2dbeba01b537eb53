/*
 * Runs after a failed post: it hides the share screen's progress indicator, then shows a failure
 * toast on that screen.
 */
package com.alvatix.activity;

import com.alvatix.util.ToastHelper;

/**
 * The share failed: said.
 */
final class ShareFailureRunnable implements Runnable {
	private final ShareActivity activity;

	ShareFailureRunnable(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, "分享失败，请稍后再试");
		
	}
}
