package com.alvatix.thirdparty.wheel;

/**
 * Told when a WheelView's current item changed.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
