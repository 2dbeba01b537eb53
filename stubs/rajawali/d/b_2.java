/* Stand-in for the 3D engine rajawali (see rajawali.h.d): a directional light shining along a direction. */
package rajawali.d;

public class b_2 extends a_2 {
    protected final rajawali.h.d mDirection;

    public b_2(double x, double y, double z) {
        mDirection = new rajawali.h.d(x, y, z);
    }

    public rajawali.h.d b() {
        return mDirection;
    }
}
