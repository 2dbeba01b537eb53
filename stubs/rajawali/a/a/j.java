/* Stand-in for the 3D engine rajawali (see rajawali.h.d): one key frame of a vertex animation: its name and geometry. */
package rajawali.a.a;

import rajawali.h_2;

public class j {
    private final String mName;
    private final h_2 mGeometry = new h_2();

    public j(String name) {
        mName = name;
    }

    public String b() {
        return mName;
    }

    public h_2 a() {
        return mGeometry;
    }
}
