/*
 * Reports whether the GPS or network location provider is enabled, and opens the system screen for
 * choosing location sources.
 */
package com.baidu.augmentreality.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * utility method of deal with systemSetting
 */
public final class LocationUtil {

    /**
     * constructor
     */
    private LocationUtil() {
    }

    /**
     * 该手机定位是否可用
     * 
     * @param context
     *            Context
     * @return 定位是否可用
     */
    public static boolean isLocationEnabled(Context context) {
        // 手机位置信息提供者
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // GPS is checked first and network only when GPS is off, so false means both providers are
        // off.
        final boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            return true;
        }
        final boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkEnabled) {
            return true;
        }
        return false;
    }

    /**
     * 打开定位设置
     * 
     * @param context
     *            Context
     */
    public static void openLocationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Returns as soon as the screen is started and does not report what the user changes.
        context.startActivity(intent);

    }

}
