package com.alvatix.thirdparty;

/**
 * Told when the user releases a pull past the header: the list should load its first page again.
 */
public interface OnRefreshListener {
	void onRefresh();
}
