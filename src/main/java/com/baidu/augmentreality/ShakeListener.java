/*
 * Detects a shake from accelerometer readings and reports it to a registered OnShakeListener.
 * start registers for the default accelerometer at game rate. An event that comes at least 70 ms
 * after the last accepted one is compared with the previous sample, and a fast enough change fires
 * onShake while shaking is enabled. stop destroys and drops the callback and unregisters the
 * listener.
 */
package com.baidu.augmentreality;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.augmentreality.util.ARLog;

public class ShakeListener implements SensorEventListener {

    private final static String TAG = "ShakeListener";

    private static final int UPTATE_INTERVAL_TIME = 70;
    private static final int SPEED_SHRESHOLD = 2000;

    private Context mContext;

    private long mLastUpdateTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    private OnShakeListener mOnShakeListener;

    private SensorManager mSensorManager;
    private Sensor mSensorAcce;

    private boolean mShakeEnable = true;

    public ShakeListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - mLastUpdateTime;

        // Events within 70 ms of the last accepted one are dropped without updating the stored
        // sample, so every delta spans at least 70 ms. The first event is compared against time 0
        // and a zero vector.
        if (timeInterval < UPTATE_INTERVAL_TIME) return;

        mLastUpdateTime = currentUpdateTime;

        // get values
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // calculate sensor value
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Length of the change vector per millisecond, times 10000. For example, a change of
        // length 14 over 70 ms gives 14 / 70 * 10000 = 2000, which just reaches SPEED_SHRESHOLD.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        // if shake quickly, launch the shake event
        if (speed >= SPEED_SHRESHOLD && mShakeEnable) {
            ARLog.d("speed = " + speed);
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListener = onShakeListener;
    }

    public void setShakeEnable(boolean shakeEnable) {
        mShakeEnable = shakeEnable;
    }

    public void start() {
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            // get accelerate sensor
            mSensorAcce = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // If the sensor service or the accelerometer is missing, no listener is registered and no
        // shake is reported.
        if (mSensorAcce != null) {
            // register listener for accelerate sensor
            mSensorManager.registerListener(this, mSensorAcce,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mOnShakeListener != null) {
            // The callback is destroyed and cleared, so a new one has to be set after stop before
            // shakes are reported again.
            mOnShakeListener.destroy();
            mOnShakeListener = null;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mSensorManager = null;
    }

    public interface OnShakeListener {
        void onShake();

        void destroy();
    }
}
