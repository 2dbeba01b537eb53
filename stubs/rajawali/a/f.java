/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): turns its target about an axis by an angle in
 * degrees going from `from` (0 when not given) to `to`, added to the rotation it had when it started.
 */
package rajawali.a;

import rajawali.h.d;

public class f extends a_2 {
    private final d mAxis;
    private final float mFrom;
    private final float mTo;
    private d mBase;
    private final d mRotation = new d();

    public f(d axis, float to) {
        this(axis, 0, to);
    }

    public f(d axis, float from, float to) {
        mAxis = axis;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        if (mBase == null) {
            mBase = new d(mTransformable3D.getRotation());
        }
        float angle = mFrom + (mTo - mFrom) * interpolatedTime;
        mRotation.setAllFrom(mAxis);
        mRotation.multiply(angle);
        mTransformable3D.setRotation(mRotation.add(mBase));
    }
}
