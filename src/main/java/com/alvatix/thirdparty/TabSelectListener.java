package com.alvatix.thirdparty;

/**
 * Told which tab of a TabChangeView was picked.
 */
public interface TabSelectListener {
	void onTabSelected(int index);
}
