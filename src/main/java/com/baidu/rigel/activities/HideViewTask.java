/*
 * Runnable that hides the chat activity's history-loading view whenever it is run.
 */
package com.baidu.rigel.activities;

import android.view.View;

class HideViewTask implements Runnable {

	final ChatActivity activity;

	HideViewTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.historyLoading.setVisibility(View.GONE);
	}

}
