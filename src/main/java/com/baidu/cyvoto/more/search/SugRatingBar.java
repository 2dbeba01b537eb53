/*
 * A rating bar that shrinks the fractional part of each rating by a ratio before passing it to
 * RatingBar; the ratio is 0.75 unless setRatio changes it.
 */
package com.baidu.cyvoto.more.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SugRatingBar extends RatingBar {

	final float defaultRatio = 0.75f;
	
	private float ratio = defaultRatio;

	private boolean ratioReady = true;

	public SugRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SugRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SugRatingBar(Context context) {
		super(context);
	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	
	@Override
	public void setRating(float raw) {
		float base = (float) Math.floor(raw);
		float offset = raw - base;
		// ratioReady is never changed in this class, so ratio is used. Example: 3.6 with ratio
		// 0.75 gives 3 + 0.45 = 3.45, rounded to two decimals.
		float fixedOffset = offset * (ratioReady ? ratio : defaultRatio);
		float newFloat = base + fixedOffset;
		newFloat = Math.round(newFloat * 100) / 100f;
		super.setRating(newFloat);
	}

}
