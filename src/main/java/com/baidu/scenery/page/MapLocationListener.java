/*
 * Receives location updates from the app's location service and moves the map's my-location marker
 * to the service's last fix, ignoring updates while no fix is known. BaseSceneryFragment registers
 * it once its map has loaded and removes it in onDestroy.
 */
package com.baidu.scenery.page;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.scenery.util.SceneryLog;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;

class MapLocationListener implements LocationListener {
    final BaseSceneryFragment fragment;

    MapLocationListener(final BaseSceneryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(LocationService locationService) {
        SceneryLog.error("BN-lat: " + BNApplication.getInstance().locationService().getLatitude());
        SceneryLog.error("BN-lat2: " + locationService.getLatitude());
        // The fix is read from the app-wide service rather than from the instance passed in.
        BDLocation location = BNApplication.getInstance().locationService().lastLocation();
        if (location != null) {
            MyLocationData.Builder builder = new MyLocationData.Builder();
            builder.latitude(location.getLatitude()).longitude(location.getLongitude());
            fragment.baiduMap.setMyLocationData(builder.build());
        }
    }
}
