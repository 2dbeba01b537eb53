package com.alvatix.util;

import android.content.Context;
import android.text.TextUtils;

import com.alvatix.entity.GeoLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the user through the location SDK and keeps the last good fix for every screen
 * (statics): its point, city and address. Callbacks hear each result once per request.
 */
public class LocationUtil implements BDLocationListener {
	private static GeoLocation lastLocation;
	private static String lastCity;
	private static String lastAddress;
	private final LocationClient client;
	private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();
	/** The screen that made this helper, when it hears the results itself. */
	private final LocationCallback owner;

	public LocationUtil(Context context) {
		owner = context instanceof LocationCallback ? (LocationCallback) context : null;
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		client.setLocOption(option);
		client.registerLocationListener(this);
	}

	// ---- the last good fix, shared by every screen

	public static GeoLocation getLastLocation() {
		return lastLocation;
	}

	public static GeoLocation getCachedLocation() {
		return lastLocation;
	}

	public static GeoPoint getLastPoint() {
		return lastLocation;
	}

	public static String getCityName() {
		return lastCity;
	}

	public static String getCurrentCity() {
		return lastCity;
	}

	/** {latitude, longitude} to a location; null for a missing pair. */
	public static GeoLocation toGeoLocation(double[] latLng) {
		return latLng == null || latLng.length < 2 ? null : new GeoLocation(latLng[1], latLng[0]);
	}

	public String getAddress() {
		return lastAddress;
	}

	public double getLatitude() {
		return lastLocation == null ? 0 : lastLocation.latitude;
	}

	public double getLongitude() {
		return lastLocation == null ? 0 : lastLocation.longitude;
	}

	public static GeoLocation getLocation() {
		return lastLocation;
	}

	public static GeoLocation getCurrentLocation() {
		return lastLocation;
	}

	// ---- requests

	public void addCallback(LocationCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(LocationCallback callback) {
		callbacks.remove(callback);
	}

	public void removeListener(LocationCallback callback) {
		callbacks.remove(callback);
	}

	/** Starts the client and asks for one fix (for the screen that made this helper, too). */
	public void start() {
		if (owner != null) {
			addCallback(owner);
		}
		client.start();
		client.requestLocation();
	}

	public void startLocating() {
		start();
	}

	public void requestLocation() {
		start();
	}

	public void requestLocation(LocationCallback callback) {
		addCallback(callback);
		start();
	}

	public void stop() {
		client.stop();
	}

	public void stopLocating() {
		stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		int type = location == null ? 0 : location.getLocType();
		boolean fixed = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation;
		if (fixed) {
			lastLocation = new GeoLocation(location.getLongitude(), location.getLatitude());
			if (!TextUtils.isEmpty(location.getCity())) {
				lastCity = location.getCity();
			}
			if (!TextUtils.isEmpty(location.getAddrStr())) {
				lastAddress = location.getAddrStr();
			}
		}
		for (LocationCallback c : new ArrayList<LocationCallback>(callbacks)) {
			c.onLocationReceived(location);
		}
	}
}
