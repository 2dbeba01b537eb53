/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): moves its target once round a circle of the
 * given radius about a center, in the plane across the given axis; direction 1 turns one way, -1 the
 * other.
 */
package rajawali.a;

import rajawali.h.d;

public class g extends a_2 {
    private final d mCenter;
    private final d.a_2 mAxis;
    private final float mDistance;
    private final int mDirection;
    private final d mPosition = new d();

    public g(d center, d.a_2 axis, float distance, int direction) {
        mCenter = center;
        mAxis = axis;
        mDistance = distance;
        mDirection = direction;
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {
        double angle = 2 * Math.PI * interpolatedTime * (mDirection < 0 ? -1 : 1);
        double u = Math.cos(angle) * mDistance;
        double v = Math.sin(angle) * mDistance;
        if (mAxis == d.a_2.X) {
            mPosition.setAll(mCenter.x, mCenter.y + u, mCenter.z + v);
        } else if (mAxis == d.a_2.Y) {
            mPosition.setAll(mCenter.x + u, mCenter.y, mCenter.z + v);
        } else {
            mPosition.setAll(mCenter.x + u, mCenter.y + v, mCenter.z);
        }
        mTransformable3D.setPosition(mPosition);
    }
}
