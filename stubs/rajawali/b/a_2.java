/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): its cache of decoded bitmaps for textures;
 * a() is the one cache, b() empties it.
 */
package rajawali.b;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized void a(String key, Bitmap bitmap) {
        mBitmaps.put(key, bitmap);
    }

    public synchronized Bitmap a(String key) {
        return mBitmaps.get(key);
    }

    public synchronized void b() {
        mBitmaps.clear();
    }
}
