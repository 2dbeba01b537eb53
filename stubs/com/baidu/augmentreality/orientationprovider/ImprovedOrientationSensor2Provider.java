/* Stand-in for the AR code's sensor fusion (see OrientationProvider): listens to the rotation vector and the gyroscope. */
package com.baidu.augmentreality.orientationprovider;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class ImprovedOrientationSensor2Provider extends OrientationProvider {
    public ImprovedOrientationSensor2Provider(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GYROSCOPE);
    }
}
