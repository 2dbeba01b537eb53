package com.alvatix.thirdparty;

/**
 * Told when a pull-to-refresh view goes back to idle.
 */
public interface OnStateChangeListener {
	void onStateChanged(int state);
}
