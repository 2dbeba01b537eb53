/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): turns its target by the given angles (degrees
 * about x, y and z) over the animation, from the rotation it had when it started.
 */
package rajawali.a;

import rajawali.h.d;

public class h extends a_2 {
    private final d mRotate;
    private d mBase;
    private final d mRotation = new d();

    public h(d rotate) {
        mRotate = rotate;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        if (mBase == null) {
            mBase = new d(mTransformable3D.getRotation());
        }
        mRotation.setAllFrom(mRotate);
        mRotation.multiply(interpolatedTime);
        mTransformable3D.setRotation(mRotation.add(mBase));
    }
}
