/* Stand-in for the 3D engine rajawali (see rajawali.h.d): a light; a(power) sets its power. */
package rajawali.d;

public class a_2 {
    protected float mPower = 1f;

    public void a(float power) {
        mPower = power;
    }

    public float a() {
        return mPower;
    }
}
