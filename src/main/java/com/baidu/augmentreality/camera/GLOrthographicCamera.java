package com.baidu.augmentreality.camera;

import android.opengl.Matrix;

import rajawali.d_2;

/**
 * An orthographic camera for screen-aligned menus and 2D UI: setParam gives the box (left, right,
 * bottom, top, near, far), which stays the projection whatever the viewport.
 */
public class GLOrthographicCamera extends d_2 {
    private float mLeft = -1, mRight = 1, mBottom = -1, mTop = 1;

    public GLOrthographicCamera(float z) {
        setZ(z);
        setParam(mLeft, mRight, mBottom, mTop, -1, 1);
    }

    public void setParam(float left, float right, float bottom, float top, float near, float far) {
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mTop = top;
        mNearPlane = near;
        mFarPlane = far;
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public float getLeft() {
        return mLeft;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getTop() {
        return mTop;
    }

    @Override
    public void setProjectionMatrix(int width, int height) {
        mLastWidth = width;
        mLastHeight = height;
    }
}
