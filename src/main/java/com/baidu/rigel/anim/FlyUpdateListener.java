/*
 * Hides the owner's fly container on any update where the animated fraction has reached 0.7, so it
 * is gone before the animation ends.
 */
package com.baidu.rigel.anim;

import android.animation.ValueAnimator;
import android.view.View;

class FlyUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FlyAnimator owner;
	
	FlyUpdateListener(FlyAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (animation.getAnimatedFraction() >= 0.7) {
			owner.flyContainerView.setVisibility(View.GONE);
		}
	}
	
}
