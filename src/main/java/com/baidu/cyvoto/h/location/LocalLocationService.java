/*
 * Runs the real location service in the main process and exposes it over the service bridge under
 * the name "location". Status, location and coordinate changes from the parent class are pushed
 * out as numbered events with serialized payloads. Numbered requests from other processes are
 * answered by dispatchRequest. The event numbers match those RemoteLocationService sends and
 * handles.
 */
package com.baidu.cyvoto.h.location;

import android.app.Application;

import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.impl.AutoLocationService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

public class LocalLocationService extends AutoLocationService implements LocationService {
	private AbstractActionService bridge;

    public LocalLocationService(Application app, MApiService mapi, StatisticsService stats, int minTime, int distance, int coordType, int cacheExpires, int geoDistanceInterval, int geoRetryInterval, int geoActiveInterval) {
		super(app, mapi, stats, minTime, distance, coordType, cacheExpires, geoDistanceInterval, geoRetryInterval, geoActiveInterval);

        // The bridge forwards only the event number and payload. The event name and incoming data
        // are not used when answering.
        bridge = new AbstractActionService(this, "location") {
            @Override
            public byte[] dispatch(String eventName, int eventType, byte[] data) {
                return dispatchRequest(eventType, data);
            }
        };
	}

	/**
	 * Pushes the new status as event 3 with a serialized int.
	 */
	@Override
	protected void onStatusChanged(int newStatus) {
		// 3: status changed
		bridge.invokeLocal(3, ObjectParser.intToBytes(newStatus));
	}

	/**
	 * Pushes the new location as event 1 with a parcel-encoded payload.
	 */
	@Override
	protected void onBDLocationChanged(BDLocation newLocation) {
		// 1: location changed
		bridge.invokeLocal(1,
				ObjectParser.parcelableToBytes(newLocation));
	}

	/**
	 * Pushes the raw coordinate fix as event 2, encoded the same way.
	 */
	@Override
	protected void onCoordinatesLocationChanged(
			com.baidu.location.BDLocation newLonLatLocation) {
		// 2: coordinates changed
		bridge.invokeLocal(2,
				ObjectParser.parcelableToBytes(newLonLatLocation));
	}

	/**
	 * Event 5 starts the service and replies with null. Events 4, 9, 7 and 8 reply with serialized
	 * results. Any unknown number returns null. Event 8 reads the inherited coordinatesLocation
	 * field directly.
	 */
	private byte[] dispatchRequest(int event, byte[] data) {
		switch (event) {
		case 5: // start
			start();
			break;
		case 4: // refresh
			return ObjectParser.booleanToBytes(refresh());
		case 9: // status
			return ObjectParser.intToBytes(status());
		case 7: // location
			return ObjectParser.parcelableToBytes(location());
		case 8: // coordinates location
			return ObjectParser.parcelableToBytes(super.coordinatesLocation);
		}
		return null;
	}

	/**
	 * Returns the bridge, which is what the factory hands to the service bridge.
	 */
	public ActionService getAction(){
		return bridge;
	}
}
