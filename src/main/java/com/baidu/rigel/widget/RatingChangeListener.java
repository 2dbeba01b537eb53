package com.baidu.rigel.widget;

/**
 * Values come in halves, such as 3.5 or 4, from the click listener.
 */
public interface RatingChangeListener {
	/**
	 * Called when user changed the rating of this rating bar
	 * @param value the new star rating
	 */
	void onRatingChanged(float value);
}
