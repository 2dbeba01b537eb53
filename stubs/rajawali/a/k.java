/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): moves its target from a() to b(). A missing
 * from-position is the target's position when the animation first applies.
 */
package rajawali.a;

import rajawali.h.d;

public class k extends a_2 {
    private d mFrom;
    private d mTo;
    private final d mPosition = new d();

    public k(d from, d to) {
        mFrom = from;
        mTo = to;
    }

    public d a() {
        return mFrom;
    }

    public void a(d from) {
        mFrom = from;
    }

    public d b() {
        return mTo;
    }

    public void b(d to) {
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        if (mFrom == null) {
            mFrom = new d(mTransformable3D.getPosition());
        }
        mTransformable3D.setPosition(mPosition.lerpSelf(mFrom, mTo, interpolatedTime));
    }
}
