/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a path through points (a(point) adds one);
 * b(t) is the point at t (0 to 1) along it, going straight from point to point, each leg taking an
 * equal share of t.
 */
package rajawali.a;

import java.util.ArrayList;
import java.util.List;


public class d {
    private final List<rajawali.h.d> mPoints = new ArrayList<rajawali.h.d>();

    public void a(rajawali.h.d point) {
        mPoints.add(point);
    }

    public int a() {
        return mPoints.size();
    }

    public rajawali.h.d b(float t) {
        int n = mPoints.size();
        if (n == 0) {
            return new rajawali.h.d();
        }
        if (n == 1 || t <= 0) {
            return new rajawali.h.d(mPoints.get(0));
        }
        if (t >= 1) {
            return new rajawali.h.d(mPoints.get(n - 1));
        }
        float position = t * (n - 1);
        int leg = (int) position;
        return new rajawali.h.d().lerpSelf(mPoints.get(leg), mPoints.get(leg + 1), position - leg);
    }
}
