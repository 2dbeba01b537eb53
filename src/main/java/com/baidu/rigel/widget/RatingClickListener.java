/*
 * Turns a tap on a star child of the owner bar into a rating, but only when the bar is enabled and
 * ready.
 */
package com.baidu.rigel.widget;

import android.view.View;

class RatingClickListener implements View.OnClickListener {
	final RatingBar owner;
	
	RatingClickListener(RatingBar owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.enabled && owner.ready) {
			// For example, tapping the third child with an even count sets 3 and with an odd count
			// sets 2.5; the count advances only when a change listener is set.
			if (owner.clickCount % 2 == 0) {
				owner.setStar(owner.indexOfChild(v) + 1f);
			} else {
				owner.setStar(owner.indexOfChild(v) + 0.5f);
			}
			if (owner.changeListener != null) {
				if (owner.clickCount % 2 == 0) {
					owner.changeListener.onRatingChanged(owner.indexOfChild(v) + 1f);
					owner.clickCount += 1;
				} else {
					owner.changeListener.onRatingChanged(owner.indexOfChild(v) + 0.5f);
					owner.clickCount += 1;
				}
			}
		}
	}
}
