package com.alvatix.activity;

import android.content.DialogInterface;

/**
 * Cancel in the dialog after a rating: the rating screen closes (the rating is sent).
 */
final class DealRateNegativeListener implements DialogInterface.OnClickListener {
	private final DealRateActivity activity;

	DealRateNegativeListener(DealRateActivity activity, int positiveText, int action) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(DealRateActivity.RESULT_OK);
		activity.finish();
	}
}
