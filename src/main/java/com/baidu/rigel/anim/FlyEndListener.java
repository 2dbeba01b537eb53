/*
 * When its animation ends, clears and hides the owner's fly image and, on API 11 and up, sets its
 * layer type back to none.
 */
package com.baidu.rigel.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

class FlyEndListener extends AnimatorListenerAdapter {
	final FlyAnimator owner;
	
	FlyEndListener(FlyAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.flyImageView.setImageBitmap(null);
		owner.flyImageView.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 11) {
			owner.flyImageView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}
}
