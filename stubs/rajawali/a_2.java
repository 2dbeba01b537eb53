/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): something placed in a 3D scene. It keeps a
 * position, a rotation (degrees about x, y and z), a scale, a look-at point and a model matrix
 * that an animation may set; nothing is drawn.
 */
package rajawali;

import android.opengl.Matrix;

import rajawali.h.d;

public abstract class a_2 {
    protected final d mPosition = new d();
    protected final d mRotation = new d();
    protected final d mScale = new d(1, 1, 1);
    protected d mLookAt;
    protected float[] mMMatrix = new float[16];
    protected boolean mIsOrientationFixed;
    private boolean mMatrixSet;

    public a_2() {
        Matrix.setIdentityM(mMMatrix, 0);
    }

    public void setPosition(d position) {
        mPosition.setAllFrom(position);
    }

    public void setPosition(double x, double y, double z) {
        mPosition.setAll(x, y, z);
    }

    public d getPosition() {
        return mPosition;
    }

    public void setX(double x) {
        mPosition.x = (float) x;
    }

    public void setY(double y) {
        mPosition.y = (float) y;
    }

    public void setZ(double z) {
        mPosition.z = (float) z;
    }

    public float getX() {
        return mPosition.x;
    }

    public float getY() {
        return mPosition.y;
    }

    public void setRotation(d rotation) {
        mRotation.setAllFrom(rotation);
    }

    public void setRotation(double x, double y, double z) {
        mRotation.setAll(x, y, z);
    }

    public d getRotation() {
        return mRotation;
    }

    public void setScale(d scale) {
        mScale.setAllFrom(scale);
    }

    public void setScale(double scale) {
        mScale.setAll(scale, scale, scale);
    }

    public void setScale(double x, double y, double z) {
        mScale.setAll(x, y, z);
    }

    public d getScale() {
        return mScale;
    }

    public void setScaleX(double x) {
        mScale.x = (float) x;
    }

    public void setScaleY(double y) {
        mScale.y = (float) y;
    }

    public void setLookAt(d lookAt) {
        mLookAt = lookAt == null ? null : new d(lookAt);
    }

    public void setLookAt(double x, double y, double z) {
        mLookAt = new d(x, y, z);
    }

    public d getLookAt() {
        return mLookAt;
    }

    public void setMMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, mMMatrix, 0, 16);
        mMatrixSet = true;
    }

    /** The model matrix: the one set, else position, then rotation (z, y, x), then scale. */
    public float[] getModelMatrix() {
        if (mMatrixSet) {
            return mMMatrix;
        }
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, mPosition.x, mPosition.y, mPosition.z);
        Matrix.rotateM(m, 0, mRotation.z, 0, 0, 1);
        Matrix.rotateM(m, 0, mRotation.y, 0, 1, 0);
        Matrix.rotateM(m, 0, mRotation.x, 1, 0, 0);
        Matrix.scaleM(m, 0, mScale.x, mScale.y, mScale.z);
        return m;
    }

    public void setOrientationFixed(boolean fixed) {
        mIsOrientationFixed = fixed;
    }

    public boolean isOrientationFixed() {
        return mIsOrientationFixed;
    }
}
