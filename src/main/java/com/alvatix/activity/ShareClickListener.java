package com.alvatix.activity;

import android.view.View;

import com.alvatix.R;
import com.alvatix.thirdparty.share.ShareInfo;

/**
 * The share screen's buttons: send (with a valid account; else it is authorised first), back.
 */
final class ShareClickListener implements View.OnClickListener {
	private final ShareActivity activity;

	ShareClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.share_send) {
			activity.finish();
			return;
		}
		ShareInfo info = activity.shareManager.getShareInfo(activity.shareType);
		if (ShareActivity.checkShareInfo(activity, info)) {
			activity.showProgress();
			ShareActivity.startShareThread(activity, info);
		}
	}
}
