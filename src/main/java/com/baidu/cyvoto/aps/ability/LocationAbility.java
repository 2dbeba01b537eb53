/*
 * Bridges a location-listener interface onto the application's location service. Each outside
 * listener is wrapped in a LocationReceiver and registered with the service. The wrapper is kept
 * in a static map shared by every instance, so it can later be found and unregistered. A request
 * either refreshes the service or, when a location is already held, pushes it straight to all
 * mapped listeners. Readings are converted to LocationInfo by toLocationInfo.
 */
package com.baidu.cyvoto.aps.ability;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.util.NoProguard;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocationAbility implements NoProguard {

    /**
     * Keyed by the outside listener; the value is the wrapper actually registered with the
     * service, so delLocationListener must look it up here to remove the right object.
     */
    public static final Map<LocationManager.LocationListener, LocationReceiver> mappingListeners = new HashMap<LocationManager.LocationListener, LocationReceiver>();

    public LocationAbility() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public LocationManager.LocationInfo getLocationInfo() {
        BDLocation info = BNApplication.getInstance().locationService().location();
        return toLocationInfo(info);
    }

    public LocationManager.LocationInfo getLocationInfo(boolean refreshIfTimeout, String timeout) {
        return null;
    }

    public void requestLocation() {
        int status = BNApplication.getInstance().locationService().status();
        // status 2: a location is already available, hand it to the listeners directly
        if (status != 2) {
            BNApplication.getInstance().locationService().refresh();
        } else {
            for (LocationManager.LocationListener listener : mappingListeners.keySet()) {
                // getLocationInfo is called once per listener, so each listener gets its own
                // LocationInfo object with its own timestamp.
                listener.onReceiveLocation(getLocationInfo());
            }
        }
    }

    /***
     * 绕开位置服务内缓存 强制请求最新位置，
     */
    public void requestLocationNoCache() {
        BNApplication.getInstance().locationService().refresh();
    }

    /**
     * cacheFirst true goes through requestLocation, which may answer from the held location; false
     * always calls refresh.
     */
    public void requestLocation(boolean cacheFirst, boolean forceNew) {
        if (cacheFirst) {
            requestLocation();
        } else {
            requestLocationNoCache();
        }
    }

    /**
     * 页面手动请求位置
     */
    public void manRequestLocation() {
        requestLocation();
    }

    public void addLocationListener(LocationManager.LocationListener listener) {
        // The containsKey check keeps a listener from being wrapped and registered twice; a
        // repeated add does nothing.
        if(!mappingListeners.containsKey(listener)){
            LocationReceiver receiver = new LocationReceiver(this, listener);
            mappingListeners.put(listener, receiver);
            BNApplication.getInstance().locationService().addListener(receiver);
        }
    }

    public void delLocationListener(LocationManager.LocationListener listener) {
        if (mappingListeners.containsKey(listener)) {
            BNApplication.getInstance().locationService().removeListener(mappingListeners.get(listener));
            mappingListeners.remove(listener);
        }
    }


    final LocationManager.LocationInfo toLocationInfo(BDLocation bdLocation) {
        LocationManager.LocationInfo info = new LocationManager.LocationInfo();
        // A null reading yields a LocationInfo left at its default field values rather than null.
        if (bdLocation != null) {
            info.longitude = bdLocation.getLongitude();
            info.latitude = bdLocation.getLatitude();
            info.addressStr = bdLocation.getAddress();
            info.district = bdLocation.getDistrict();
            info.coorType = "bd09ll";
            info.city = bdLocation.getCity();
            info.cityCode = bdLocation.getCityCode();
            // time is the moment of conversion, not when the service obtained the fix.
            info.time = new Date().getTime();
        }
        return info;
    }


}
