/*
 * Restarts the cover's rotation each time a turn ends, so the spin repeats while playback shows
 * the playing state.
 */
package com.baidu.scenery.tts;

import android.view.animation.Animation;

class AnimationLoopListener implements Animation.AnimationListener {
	final TTSMediaController controller;

	AnimationLoopListener(TTSMediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Reset before start so the animation runs again from zero degrees.
		controller.rotateAnimation.reset();
		controller.rotateAnimation.start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
