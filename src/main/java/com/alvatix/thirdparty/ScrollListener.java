package com.alvatix.thirdparty;

/**
 * Told when a ScrollViewCustom has come to rest.
 */
interface ScrollListener {
	void onScrollStopped(int scrollX);
}
