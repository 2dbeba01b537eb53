/*
 * Sets the comment box's hint to a word matching the current star count.
 */
package com.alvatix.activity;

import android.widget.RatingBar;

/**
 * The stars given: the comment hint follows them.
 */
final class DealRateRatingListener implements RatingBar.OnRatingBarChangeListener {
	/**
	 * Index 0 is for no stars, and indexes 1 to 5 match the star count.
	 */
	static final String[] HINTS = { "请打分", "很差", "较差", "一般", "满意", "非常满意" };
	private final DealRateActivity activity;

	DealRateRatingListener(DealRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Rounds the rating and clamps it to 0..5 so that it always indexes HINTS; 3.6 gives 4.
		int stars = Math.max(0, Math.min(5, Math.round(rating)));
		activity.commentInput.setHint(HINTS[stars]);
	}
}
