/*
 * Gives label drawables a start/stop flag, an optional bitmap held only through a weak reference,
 * and a key type for caching backgrounds by resource, width and height.
 */
package com.baidu.cyvoto.view.label;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * 一个特殊标签Drawable
 *
 */
public abstract class BaseLabelDrawable implements LabelDrawable {

    protected boolean stopped = false;
    protected WeakReference<Bitmap> bitmapCache;

    /**
     * Returns null both before any bitmap is set and after the garbage collector clears the weak
     * reference, so callers must be ready to rebuild the bitmap.
     */
    public Bitmap getCachedBitmap() {
        if (bitmapCache == null) {
            return null;
        }
        return bitmapCache.get();
    }

    public void setBitmapCache(Bitmap bitmap) {
        bitmapCache = new WeakReference<Bitmap>(bitmap);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void start(Resources resources) {
        stopped = false;

    }

    @Override
    public boolean hasStopped() {
        return stopped;
    }


    protected static class BackgroundCacheKey {

        public int bg;
        public int height;
        public int width;

        @Override
        public int hashCode() {
            // Keys with the same sum collide. For example, bg 1, width 2, height 3 and bg 3, width
            // 2, height 1 both hash to 6, and equals still tells them apart.
            return bg + width + height;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            } else {
                boolean result;
                if (BackgroundCacheKey.class.isInstance(o)) {
                    BackgroundCacheKey objCacheKey = (BackgroundCacheKey) o;
                    result = (objCacheKey.height == height) && (objCacheKey.width == width) && (objCacheKey.bg ==
                            bg);
                } else {
                    result = false;
                }
                return result;
            }
        }
    }


}
