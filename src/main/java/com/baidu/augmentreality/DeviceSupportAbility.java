package com.baidu.augmentreality;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * What the device offers the AR pages: tracking AR needs a back camera; the
 * sensors give the orientation source the LBS and spirit pages use (3: rotation vector with
 * gyroscope, 2: rotation vector, 1: gyroscope only, 0: none).
 */
public class DeviceSupportAbility {
    public static boolean isSupportTrackAr(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static int isSupportSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return 0;
        }
        boolean rotation = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
        boolean gyroscope = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        return rotation && gyroscope ? 3 : rotation ? 2 : gyroscope ? 1 : 0;
    }
}
