package com.baidu.augmentreality.spirit.animation;

import rajawali.a.a_2;
import rajawali.a.d;

/**
 * Flies a spirit along its path. One 3D object is shared by every flying instance of a spirit, so
 * the scene points the animation at the object and calls updateTransformation before drawing each
 * instance: that puts the object where this instance's flight is now.
 */
public class TranslatePathAnimation3D extends a_2 {
    private final d mPath;
    private float mInterpolatedTime;

    public TranslatePathAnimation3D(d path) {
        mPath = path;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        mInterpolatedTime = interpolatedTime;
    }

    public void updateTransformation() {
        if (mTransformable3D != null) {
            mTransformable3D.setPosition(mPath.b(mInterpolatedTime));
        }
    }
}
