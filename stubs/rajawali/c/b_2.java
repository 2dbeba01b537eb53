/* Stand-in for the 3D engine rajawali (see rajawali.h.d): the bounding sphere of some vertices (centre of their box, farthest vertex). */
package rajawali.c;

import rajawali.h.d;

public class b_2 {
    private final d mCenter;
    private float mRadius;

    public b_2(float[] vertices) {
        a_2 box = new a_2(vertices);
        mCenter = new d((box.b().x + box.c().x) / 2, (box.b().y + box.c().y) / 2, (box.b().z + box.c().z) / 2);
        for (int i = 0; i + 2 < vertices.length; i += 3) {
            mRadius = (float) Math.max(mRadius, mCenter.distanceTo(new d(vertices[i], vertices[i + 1], vertices[i + 2])));
        }
    }

    public d a() {
        return mCenter;
    }

    public float b() {
        return mRadius;
    }
}
