/*
 * Implements LocationService for processes other than the main one by mirroring state held in the
 * main process over the service bridge. The constructor fetches status, location and coordinates
 * synchronously. After that, onRemoteEvent receives pushed changes, updates the cached fields and
 * notifies the listeners registered in this process. The getters read only the cached fields.
 * refresh is forwarded to the main process, while start and stop do nothing locally.
 */
package com.baidu.cyvoto.h.location;

import android.text.TextUtils;

import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RemoteLocationService implements LocationService {

	private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();
	private final List<LonLatListener> lonLatListeners = new ArrayList<LonLatListener>();
	private int status;
	private BDLocation location;
	private BDLocation previousLocation;
	private com.baidu.location.BDLocation coordinatesLocation;
	private AbstractActionService bridge;

	public RemoteLocationService() {
		bridge = new AbstractActionService(this, "location") {
			@Override
			public byte[] dispatch(String eventName, int eventType, byte[] data) {
				return onRemoteEvent(eventType, data);
			}
		};
		// 9: status, 7: location, 8: coordinates location
		status = ObjectParser.bytesToIntOrDefault(bridge.invokeNoData(9), 0);
		location = previousLocation = ObjectParser.bytesToParcelable(
				bridge.invokeNoData(7), BDLocation.CREATOR);
		coordinatesLocation = ObjectParser.bytesToParcelable(
				bridge.invokeNoData(8),
				com.baidu.location.BDLocation.CREATOR);
	}

	@Override
	public int status() {
		return status;
	}

	@Override
	public boolean hasLocation() {
		return location != null;
	}

	@Override
	public BDLocation location() {
		return location;
	}

	@Override
	public BDLocation lastLocation() {
		return previousLocation;
	}

	/**
	 * Returns null when there is no location. When the address text is empty, it falls back to
	 * "latitude,longitude", for example "39.9,116.4".
	 */
	@Override
	public String address() {
		if (location == null) {
			Log.d("MultiProcessLocationService", "address " + location);
			return null;
		}
		if (TextUtils.isEmpty(location.getAddress())) {
			Log.d("MultiProcessLocationService", "address " + location.getLatitude() + ","
					+ location.getLongitude());
			return location.getLatitude() + "," + location.getLongitude();
		}
		Log.d("LocationTest", "Fork process address " + previousLocation.getAddress());
		return location.getAddress();
	}

	/**
	 * Reports success without sending anything. Starting the real service happens only through the
	 * main process.
	 */
	@Override
	public boolean start() {
		return true;
	}

	@Override
	public void stop() {
		// do nothing
	}

	/**
	 * Sent as event 4. The main process replies with the boolean result of its own refresh.
	 */
	@Override
	public boolean refresh() {
		// 4: refresh
		return ObjectParser.bytesToBoolean(bridge.invokeLocal(4, null));
	}

	@Override
	public void addListener(LocationListener locationListener) {
		Log.d("MultiProcessLocationService", "addListener " + locationListener);
		// Plain list storage, so the same listener added twice is notified twice.
		locationListeners.add(locationListener);
	}

	@Override
	public void removeListener(LocationListener locationListener) {
		Log.d("MultiProcessLocationService", "removeListener " + locationListener);
		locationListeners.remove(locationListener);
	}

	@Override
	public void addLonLatListener(LonLatListener lonLatListener) {
		Log.d("MultiProcessLocationService", "addLonLatListener " + lonLatListener);
		lonLatListeners.add(lonLatListener);
	}

	@Override
	public void removeLonLatListener(LonLatListener lonLatListener) {
		Log.d("MultiProcessLocationService", "removeLonLatListener " + lonLatListener);
		lonLatListeners.remove(lonLatListener);
	}

	@Override
	public double getLatitude() {
		// The raw coordinate fix takes priority over the processed location. The result is 0.0
		// when neither is known.
		if (coordinatesLocation != null) {
			return coordinatesLocation.getLatitude();
		}
		if (hasLocation()) {
			return location.getLatitude();
		}
		return 0.0D;

	}

	@Override
	public double getLongitude() {
		if (coordinatesLocation != null) {
			return coordinatesLocation.getLongitude();
		}
		if (hasLocation()) {
			return location.getLongitude();
		}
		return 0.0D;

	}

	public byte[] onRemoteEvent(int action, byte[] data) {
		switch (action) {
		case 3: // status changed
			status = ObjectParser.bytesToInt(data);
			Log.d("MultiProcessLocationService", "status change  " + status);
			break;
		case 1: // location changed
			BDLocation newLocation = ObjectParser.bytesToParcelable(data, BDLocation.CREATOR);
			Log.d("MultiProcessLocationService", "BDLocation change  " + newLocation);
			// The old location becomes previousLocation. On the first update the old value is
			// null, so both fields point to the new location.
			previousLocation = location;
			location = newLocation;
			if (previousLocation == null) {
				previousLocation = newLocation;
			}
			// Listeners are iterated over a copy, so a listener may add or remove listeners during
			// notification without a ConcurrentModificationException.
			List<LocationListener> l1List = new ArrayList<LocationListener>(
					locationListeners);
			for (LocationListener locationListener : l1List) {
				locationListener.onLocationChanged(this);
			}
			break;
		case 2: // coordinates changed
			com.baidu.location.BDLocation newLonLatLocation = ObjectParser.bytesToParcelable(
					data, com.baidu.location.BDLocation.CREATOR);
			Log.d("MultiProcessLocationService", "gps location change  " + newLonLatLocation);
			// Only the coordinate field changes here. location and previousLocation are left as
			// they were.
			coordinatesLocation = newLonLatLocation;
			List<LonLatListener> l2List = new ArrayList<LonLatListener>(
					lonLatListeners);
			for (LonLatListener lonLatListener : l2List) {
				lonLatListener.onLonLatChanged(this);
			}
			break;
		default:
			break;
		}
		// No event sends a reply, so the bridge always gets null back.
		return null;
	}

	public ActionService getAction(){
		return bridge;
	}
}
