/* Stand-in for the 3D engine rajawali (see rajawali.h.d): the axis-aligned bounding box of some vertices (x, y, z triples). */
package rajawali.c;

import rajawali.h.d;

public class a_2 {
    private final d mMin = new d();
    private final d mMax = new d();

    public a_2(float[] vertices) {
        if (vertices.length < 3) {
            return;
        }
        mMin.setAll(vertices[0], vertices[1], vertices[2]);
        mMax.setAll(vertices[0], vertices[1], vertices[2]);
        for (int i = 3; i + 2 < vertices.length; i += 3) {
            mMin.setAll(Math.min(mMin.x, vertices[i]), Math.min(mMin.y, vertices[i + 1]), Math.min(mMin.z, vertices[i + 2]));
            mMax.setAll(Math.max(mMax.x, vertices[i]), Math.max(mMax.y, vertices[i + 1]), Math.max(mMax.z, vertices[i + 2]));
        }
    }

    public d a() {
        return mMin;
    }

    public d b() {
        return mMax;
    }
}
