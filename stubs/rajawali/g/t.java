/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): the texture manager. It keeps the textures that
 * are handed to it; c() reloads them, d() lets them all go (d(texture) one), e() drops them (there are no GL textures).
 */
package rajawali.g;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class t {
    private final Context mContext;
    private final List<i> mTextures = new CopyOnWriteArrayList<i>();

    public t(Context context) {
        mContext = context;
    }

    public i a(i texture) {
        mTextures.add(texture);
        return texture;
    }

    public void b(i texture) {
        mTextures.remove(texture);
    }

    public void c() {
    }

    public void d(i texture) {
        mTextures.remove(texture);
    }

    public void d() {
        mTextures.clear();
    }

    public void e() {
        mTextures.clear();
    }

    public List<i> f() {
        return mTextures;
    }
}
