package com.alvatix.thirdparty;

/**
 * Told when the count of a UIBuyCountView changed.
 */
public interface CountChangeListener {
	void onCountChanged(UIBuyCountView view);
}
