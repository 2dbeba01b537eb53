package com.alvatix.thirdparty;

/**
 * Told when a pull-to-refresh list shows its last item.
 */
public interface OnLastItemVisibleListener {
	void onLastItemVisible();
}
