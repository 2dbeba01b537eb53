/*
 * Runs the reverse fly animation. On start it shows the fly image with the source bitmap and, on
 * API 11 and up, gives the image a hardware layer and the container a software layer. On end it
 * clears the flying item and flown flag, hides both views, then calls the owner's reset.
 */
package com.baidu.rigel.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

class FlyResetListener extends AnimatorListenerAdapter {
	final FlyAnimator owner;
	
	FlyResetListener(FlyAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.flyingItem = null;
		owner.hasFlown = false;
		
		owner.flyImageView.setVisibility(View.GONE);
		owner.flyImageView.setImageBitmap(null);
		owner.flyContainerView.setVisibility(View.GONE);
		
		owner.reset();
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		owner.flyImageView.setVisibility(View.VISIBLE);
		owner.flyImageView.setImageBitmap(owner.bitmapSource.getBitmap());
		if (Build.VERSION.SDK_INT >= 11) {
			owner.flyImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			owner.flyContainerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
