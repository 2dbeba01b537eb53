package com.alvatix.thirdparty;

/**
 * The list screen behind an area popup: told when the popup switched between districts and
 * business areas, so it refills the rows.
 */
public interface ListActivityCallback {
	void onAreaChanged();
}
