package com.baidu.cyvoto.aps.ability;

import com.baidu.searchbox.location.LocationManager;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;

/**
 * The app's location listener for one plug-in listener: a new location reaches the plug-in as a
 * LocationInfo, a failed location as its status.
 */
class LocationReceiver implements LocationListener {
    final LocationAbility ability;
    final LocationManager.LocationListener listener;

    LocationReceiver(LocationAbility ability, LocationManager.LocationListener listener) {
        this.ability = ability;
        this.listener = listener;
    }

    @Override
    public void onLocationChanged(LocationService locationService) {
        int status = locationService.status();
        if (status == LocationService.STATUS_LOCATED) {
            listener.onReceiveLocation(ability.toLocationInfo(locationService.location()));
        } else if (status == LocationService.STATUS_FAIL) {
            listener.onError(status);
        }
    }
}
