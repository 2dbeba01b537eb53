/*
 * Runnable that hides the expression layout of the chat activity, reached through its input-focus
 * listener owner.
 */
package com.baidu.rigel.activities;

import android.view.View;

class HidePanelTask implements Runnable {

	final InputFocusListener owner;

	HidePanelTask(InputFocusListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.expressSelectLayout.setVisibility(View.GONE);
	}

}
