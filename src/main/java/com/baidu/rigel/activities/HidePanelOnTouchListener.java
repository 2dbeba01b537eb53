/*
 * On any touch, hides the soft keyboard and collapses the chat activity's emoji and expression
 * panels, then returns false so the touch still reaches other handlers.
 */
package com.baidu.rigel.activities;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.rigel.util.KeyboardUtils;

class HidePanelOnTouchListener implements View.OnTouchListener {

	final ChatActivity activity;

	HidePanelOnTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeyboardUtils.hideKeyboard(activity, activity.chatListView);
		if (activity.emojiPanel != null) {
			if (activity.emojiPanel.getVisibility() == View.VISIBLE)
				activity.emojiPanel.setVisibility(View.GONE);
		}

		// Unlike the emoji panel, the expression layout is read without a null check, so it must
		// exist before touches arrive.
		if (activity.expressSelectLayout.getVisibility() == View.VISIBLE) {
			activity.expressSelectLayout.setVisibility(View.GONE);
		}
		// "return false" indicate other view can 
		// also receive the touch event
		return false;
	}

}
