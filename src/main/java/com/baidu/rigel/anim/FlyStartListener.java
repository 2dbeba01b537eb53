/*
 * Runs the forward fly animation for its owner. On start it notifies the callback, loads the
 * source bitmap into the fly image at full alpha, moves image and container to the owner's start
 * point, scales the container and shows it. On end it clears the flying item, drops the
 * container's layer on API 11 and up, and notifies the callback.
 */
package com.baidu.rigel.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

class FlyStartListener extends AnimatorListenerAdapter {
	final FlyAnimator owner;
	
	FlyStartListener(FlyAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.flyingItem = null;
		// Marks the owner as flown; the reset listener sets this back to false when the reverse
		// animation ends.
		owner.hasFlown = true;
		
		if (Build.VERSION.SDK_INT >= 11) {
			owner.flyContainerView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (owner.callback != null) {
			owner.callback.onFlyEnd();
		}
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		if (owner.callback != null) {
			owner.callback.onFlyStart();
		}
		
		owner.flyImageView.setImageBitmap(owner.bitmapSource.getBitmap());
		owner.flyImageView.setAlpha(1f);
		owner.flyImageView.setX(owner.startX);
		owner.flyImageView.setY(owner.startY);
		if (Build.VERSION.SDK_INT >= 11) {
			owner.flyImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		owner.flyContainerView.setX(owner.startX);
		owner.flyContainerView.setY(owner.startY);
		if (Build.VERSION.SDK_INT >= 11) {
			owner.flyContainerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		owner.flyContainerView.setScaleX(owner.scaleX);
		owner.flyContainerView.setScaleY(owner.scaleY);
		owner.flyContainerView.setVisibility(View.VISIBLE);
		
	}
}
