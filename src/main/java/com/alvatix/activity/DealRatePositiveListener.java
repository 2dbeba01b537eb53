/*
 * Handles the button of the dialog shown after a rating. With the share action it first shares a
 * line holding the typed comment; with any other action it goes straight on to close the rating
 * screen with RESULT_OK.
 */
package com.alvatix.activity;

import android.content.DialogInterface;

import com.alvatix.thirdparty.share.ShareHelper;

/**
 * The dialog after a rating: share it (then close), or just close.
 */
final class DealRatePositiveListener implements DialogInterface.OnClickListener {
	private final DealRateActivity activity;
	private final int action;

	/**
	 * positiveText is taken but not kept.
	 */
	DealRatePositiveListener(DealRateActivity activity, int positiveText, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (action == DealRateResultListener.ACTION_SHARE) {
			new ShareHelper().share(activity, "我在示例团购评价了：" + activity.commentInput.getText(), null);
		}
		activity.setResult(DealRateActivity.RESULT_OK);
		activity.finish();
	}
}
