/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a camera. It keeps its place and look-at
 * point (a_2), its near and far planes, field of view and viewport, and makes the view and
 * projection matrices from them with android.opengl.Matrix.
 */
package rajawali;

import android.opengl.Matrix;

public class d_2 extends a_2 {
    protected float mNearPlane = 1f;
    protected float mFarPlane = 120f;
    protected float mFieldOfView = 45f;
    protected int mLastWidth;
    protected int mLastHeight;
    protected final float[] mVMatrix = new float[16];
    protected final float[] mProjMatrix = new float[16];
    protected float[] mFrustumProj;
    protected float[] mFrustumView;

    public d_2() {
        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(mProjMatrix, 0);
    }

    public void setNearPlane(float nearPlane) {
        mNearPlane = nearPlane;
    }

    public float getNearPlane() {
        return mNearPlane;
    }

    public void setFarPlane(float farPlane) {
        mFarPlane = farPlane;
    }

    public float getFarPlane() {
        return mFarPlane;
    }

    public void setFieldOfView(float fieldOfView) {
        mFieldOfView = fieldOfView;
    }

    public float getFieldOfView() {
        return mFieldOfView;
    }

    public void setProjectionMatrix(int width, int height) {
        mLastWidth = width;
        mLastHeight = height;
        Matrix.perspectiveM(mProjMatrix, 0, mFieldOfView, height == 0 ? 1f : (float) width / height,
                mNearPlane, mFarPlane);
    }

    public float[] getProjectionMatrix() {
        return mProjMatrix;
    }

    /** Keeps the frustum's matrices (the engine culls with them; nothing is culled here). */
    public void updateFrustum(float[] projMatrix, float[] viewMatrix) {
        mFrustumProj = projMatrix;
        mFrustumView = viewMatrix;
    }

    public float[] getViewMatrix() {
        rajawali.h.d look = mLookAt != null ? mLookAt : new rajawali.h.d(mPosition.x, mPosition.y, mPosition.z - 1);
        Matrix.setLookAtM(mVMatrix, 0, mPosition.x, mPosition.y, mPosition.z, look.x, look.y, look.z, 0, 1, 0);
        return mVMatrix;
    }

}
