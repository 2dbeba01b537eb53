/* Stand-in for the 3D engine rajawali (see rajawali.h.d): its log (a: debug, b: warning, c: info). */
package rajawali.l;

import android.util.Log;

public final class g {
    private static final String TAG = "Rajawali";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg) {
        Log.w(TAG, msg);
    }

    public static void c(String msg) {
        Log.i(TAG, msg);
    }
}
