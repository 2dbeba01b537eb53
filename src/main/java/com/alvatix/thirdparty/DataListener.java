package com.alvatix.thirdparty;

/**
 * Told when the shown data changed: a menu drops its highlight, a list redraws.
 */
public interface DataListener {
	default void resetHighlight() {
	}

	default void onDataUpdated() {
	}
}
