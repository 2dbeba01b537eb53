package com.baidu.augmentreality.camera;

import android.opengl.Matrix;

import rajawali.d_2;

/**
 * A perspective camera (field of view, aspect, near, far) that can be turned by the device's
 * rotation (setRTMatrix): its view is the inverse of that rotation, so the scene stays put while
 * the phone turns.
 */
public class GLPerspectiveCamera extends d_2 {
    private float mAspect = 1f;
    private final float[] mRTMatrix = new float[16];

    public GLPerspectiveCamera() {
        Matrix.setIdentityM(mRTMatrix, 0);
    }

    public void setParams(float fieldOfView, float aspect, float near, float far) {
        mFieldOfView = fieldOfView;
        mAspect = aspect;
        mNearPlane = near;
        mFarPlane = far;
        Matrix.perspectiveM(mProjMatrix, 0, fieldOfView, aspect, near, far);
    }

    public float getAspect() {
        return mAspect;
    }

    public void setRTMatrix(float[] rotation) {
        System.arraycopy(rotation, 0, mRTMatrix, 0, 16);
    }

    @Override
    public float[] getViewMatrix() {
        float[] view = super.getViewMatrix();
        float[] turned = new float[16];
        float[] inverse = new float[16];
        Matrix.transposeM(inverse, 0, mRTMatrix, 0);
        Matrix.multiplyMM(turned, 0, inverse, 0, view, 0);
        System.arraycopy(turned, 0, view, 0, 16);
        return view;
    }

    @Override
    public void setProjectionMatrix(int width, int height) {
        mLastWidth = width;
        mLastHeight = height;
    }
}
