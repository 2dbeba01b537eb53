package com.baidu.bainuo.component.provider.page.selectimage.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The album picker's decoded thumbnails by path, in memory, least recently used dropped first
 * once they pass an eighth of the VM's memory; the picker clears it when it closes.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String path) {
        return path == null ? null : cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            cache.put(path, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
