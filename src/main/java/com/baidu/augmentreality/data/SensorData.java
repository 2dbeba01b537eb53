package com.baidu.augmentreality.data;

/**
 * One reading of the orientation sensors: the rotation matrix (may be null) and the angles.
 */
public class SensorData {
    public float[] mRotationMatrix;
    public float mYaw;
    public float mPitch;
    public float mRoll;

    public void setSensorData(float[] r, float azimuth, float pitch, float roll) {
        mRotationMatrix = r;
        mYaw = azimuth;
        mPitch = pitch;
        mRoll = roll;
    }
}
