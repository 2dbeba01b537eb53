package com.alvatix.util;

import android.content.Context;

import com.alvatix.entity.GeoLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;

/**
 * Distances between points, and the one map engine the map screens share: acquired and started
 * on their start, stopped when they pause.
 */
public final class DistanceUtil {
	private static DistanceUtil instance;
	private final BMapManager mapManager;

	private DistanceUtil(Context context) {
		mapManager = new BMapManager(context.getApplicationContext());
		mapManager.init(null, null);
	}

	public static synchronized DistanceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DistanceUtil(context);
		}
		return instance;
	}

	public BMapManager acquireMapManager() {
		mapManager.start();
		return mapManager;
	}

	public BMapManager startMapManager() {
		mapManager.start();
		return mapManager;
	}

	public void stopMapManager() {
		mapManager.stop();
	}

	public void releaseMapManager() {
		mapManager.stop();
	}

	/** Metres between two points given in degrees. */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		return GeoLocation.distance(lat1, lng1, lat2, lng2);
	}

	/** Metres between two map points; -1 when one is missing. */
	public static double distanceBetween(GeoPoint a, GeoPoint b) {
		if (a == null || b == null) {
			return -1;
		}
		return getDistance(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6, b.getLatitudeE6() / 1E6,
				b.getLongitudeE6() / 1E6);
	}

	/** "850m", "1.2km"; empty when not known. */
	public static String formatDistance(double metres) {
		if (metres < 0) {
			return "";
		}
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return Math.round(metres / 100) / 10.0 + "km";
	}
}
