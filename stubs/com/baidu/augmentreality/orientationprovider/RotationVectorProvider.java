/* Stand-in for the AR code's sensor fusion (see OrientationProvider): listens to the rotation vector. */
package com.baidu.augmentreality.orientationprovider;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class RotationVectorProvider extends OrientationProvider {
    public RotationVectorProvider(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_ROTATION_VECTOR);
    }
}
