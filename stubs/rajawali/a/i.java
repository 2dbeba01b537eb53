/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): scales its target from one scale to another.
 * A missing from-scale is the target's scale when the animation first applies.
 */
package rajawali.a;

import rajawali.h.d;

public class i extends a_2 {
    private d mFrom;
    private final d mTo;
    private final d mScale = new d();

    public i(d from, d to) {
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        if (mFrom == null) {
            mFrom = new d(mTransformable3D.getScale());
        }
        mTransformable3D.setScale(mScale.lerpSelf(mFrom, mTo, interpolatedTime));
    }
}
