/*
 * Task callback that reloads the big-picture activity's photo once the task completes; the start
 * notification does nothing.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.task.TaskCallback;

class BigPicCallback implements TaskCallback {

	final DisplayBigPicActivity activity;

	BigPicCallback(DisplayBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete() {
		activity.loadPhoto();
	}

}
