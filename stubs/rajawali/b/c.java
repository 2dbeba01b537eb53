/* Stand-in for the 3D engine rajawali (see rajawali.h.d): its texture loading settings; a(true) halves images when loading. */
package rajawali.b;

public class c {
    private static boolean sDownSample;

    public static void a(boolean downSample) {
        sDownSample = downSample;
    }

    public static boolean a() {
        return sDownSample;
    }
}
