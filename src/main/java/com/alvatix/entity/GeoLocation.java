package com.alvatix.entity;

import com.baidu.mapapi.GeoPoint;

import java.io.Serializable;

/**
 * A located point in degrees; also a map point (micro-degrees) for the map screens.
 */
public class GeoLocation extends GeoPoint implements Serializable {
	public double longitude;
	public double latitude;

	public GeoLocation(double longitude, double latitude) {
		super((int) (latitude * 1E6), (int) (longitude * 1E6));
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** Metres from here to the point (great-circle distance). */
	public double distanceTo(double longitude, double latitude) {
		return distance(this.latitude, this.longitude, latitude, longitude);
	}

	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a1 = Math.toRadians(lat1);
		double a2 = Math.toRadians(lat2);
		double dLat = a2 - a1;
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
