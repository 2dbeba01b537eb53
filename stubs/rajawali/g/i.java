/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a texture as the engine knows it: its name
 * and the bitmap it was made from, or, for a video, the SurfaceTexture that frames arrive on. No GL
 * texture is made.
 */
package rajawali.g;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public class i {
    private final String mName;
    private Bitmap mBitmap;
    private SurfaceTexture mSurfaceTexture;

    public i(String name, Bitmap bitmap) {
        mName = name;
        mBitmap = bitmap;
    }

    public i(String name, SurfaceTexture surfaceTexture) {
        mName = name;
        mSurfaceTexture = surfaceTexture;
    }

    public String a() {
        return mName;
    }

    public Bitmap b() {
        return mBitmap;
    }

    public SurfaceTexture c() {
        return mSurfaceTexture;
    }
}
