/*
 * Stand-in for the AR code's sensor fusion (a device: the phone's orientation). It listens to the given
 * sensors while started and keeps the rotation matrix (column-major 4x4, SensorManager's
 * getRotationMatrixFromVector of the latest rotation vector, or identity); isValid() tells whether a
 * reading came in. No fusion or calibration is done.
 */
package com.baidu.augmentreality.orientationprovider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public abstract class OrientationProvider implements SensorEventListener {
    /** A 4x4 matrix; matrix holds its 16 values. */
    public static class MatrixF4x4 {
        public final float[] matrix = new float[16];

        public MatrixF4x4() {
            android.opengl.Matrix.setIdentityM(matrix, 0);
        }
    }

    protected final SensorManager mSensorManager;
    protected final List<Sensor> mSensorList = new ArrayList<Sensor>();
    protected final MatrixF4x4 mCurrentOrientationRotationMatrix = new MatrixF4x4();
    private volatile boolean mValid;

    public OrientationProvider(SensorManager sensorManager, int... sensorTypes) {
        mSensorManager = sensorManager;
        if (sensorManager != null) {
            for (int type : sensorTypes) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    mSensorList.add(sensor);
                }
            }
        }
    }

    public void start() {
        for (Sensor sensor : mSensorList) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        for (Sensor sensor : mSensorList) {
            mSensorManager.unregisterListener(this, sensor);
        }
    }

    public boolean isValid() {
        return mValid;
    }

    public MatrixF4x4 getRotationMatrix() {
        synchronized (mCurrentOrientationRotationMatrix) {
            return mCurrentOrientationRotationMatrix;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            synchronized (mCurrentOrientationRotationMatrix) {
                SensorManager.getRotationMatrixFromVector(mCurrentOrientationRotationMatrix.matrix, event.values);
            }
            mValid = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
