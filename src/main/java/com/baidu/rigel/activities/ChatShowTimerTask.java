/*
 * Runnable that, when run, makes the activity's express selection layout visible.
 */
package com.baidu.rigel.activities;

import android.view.View;

class ChatShowTimerTask implements Runnable {
	final ChatActivity activity;

	ChatShowTimerTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.expressSelectLayout.setVisibility(View.VISIBLE);
	}
}
