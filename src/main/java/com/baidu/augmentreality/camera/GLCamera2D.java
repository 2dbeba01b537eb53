package com.baidu.augmentreality.camera;

import android.opengl.Matrix;

import rajawali.d_2;

/**
 * The camera of a tracked target: a frustum (left, right, bottom, top, near, far) worked out from
 * the device camera's intrinsics (GLUtil.calculateProjection), looking down -z from the origin.
 * Its projection stays that frustum whatever the viewport.
 */
public class GLCamera2D extends d_2 {
    private final float[] mParams = new float[6];

    public void setParams(float left, float right, float bottom, float top, float near, float far) {
        mParams[0] = left;
        mParams[1] = right;
        mParams[2] = bottom;
        mParams[3] = top;
        mParams[4] = near;
        mParams[5] = far;
        mNearPlane = near;
        mFarPlane = far;
        Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public float[] getParams() {
        return mParams;
    }

    @Override
    public void setProjectionMatrix(int width, int height) {
        mLastWidth = width;
        mLastHeight = height;
    }
}
