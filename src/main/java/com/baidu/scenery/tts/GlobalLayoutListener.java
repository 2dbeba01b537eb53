/*
 * Sets the controller's starting position once, on the first layout pass where it is visible. An
 * expandable controller stays in place with the pull tag flipped and the middle bar faded out.
 * Otherwise the controller jumps down by content height minus middle-bar height, is marked open,
 * and the pull listener is told.
 */
package com.baidu.scenery.tts;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TTSMediaController controller;

	GlobalLayoutListener(TTSMediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onGlobalLayout() {
		// laidOut keeps this to one run; while the controller is not visible, each layout pass
		// returns here and the check repeats on the next pass.
		if (controller.laidOut || controller.getVisibility() != View.VISIBLE)
			return;

		controller.laidOut = true;
		if (controller.expandable) {
			controller.pullTag.animate().rotation(180);
			controller.middleControl.animate().alpha(0f).setDuration(0);
		} else {
			controller.pullTag.animate().rotation(0);
			// Duration 0 applies the offset at once; e.g. content 500 px and middle bar 80 px move
			// the controller 420 px down.
			controller.animator.translationY(controller.contentView.getHeight()
					- controller.middleControl.getHeight()).setDuration(0);
			controller.panelOpen = true;
			if (controller.pullListener != null) {
				controller.pullListener.onPullProgress(controller.panelOpen,
						controller.contentView.getHeight()
								- controller.middleControl.getHeight(),
						controller.animator.getDuration());
			}
		}
	}
}
