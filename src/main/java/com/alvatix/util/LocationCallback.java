package com.alvatix.util;

import com.baidu.location.BDLocation;

/**
 * Told the result of a location request (a fix without an address when locating failed).
 * LocationUtil calls onLocationReceived, which hands on to onLocationChanged; a screen overrides
 * the one it uses.
 */
public interface LocationCallback {
	default void onLocationReceived(BDLocation location) {
		onLocationChanged(location);
	}

	default void onLocationChanged(BDLocation location) {
	}
}
