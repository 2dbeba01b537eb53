/* Stand-in for the 3D engine rajawali (see rajawali.h.d and g.a_2): a video material that keys out the given colour. */
package rajawali.g;

public class j extends a_2 {
    private final String mColorHandle;

    public j(String colorHandle) {
        mColorHandle = colorHandle;
    }

    public String a() {
        return mColorHandle;
    }
}
