/*
 * Sizes an in-memory cache of bitmaps and byte arrays from the device's per-app heap class, and
 * weighs each entry by its byte size. Byte arrays live under keys prefixed with comps_ and bitmaps
 * under the raw key, so getBitmap(k) and getBytes(k) look at different entries.
 */
package com.baidu.bainuolib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.cyvoto.component.service.resources.MemoryCache;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MemCache;

public class ImageCache extends MemCache<String, Object> implements MemoryCache {

    private ImageCache(int size, long expiredPeriod) {
        super(size, expiredPeriod);
    }

    public static ImageCache create() {
        int size;
        BDApplication application = BDApplication.instance();
        if (application != null) {
            ActivityManager activityManager = (ActivityManager) application.
                    getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                int memoryClass = activityManager.getMemoryClass();
                Log.i("heap", "heap size " + memoryClass);
                // memoryClass is in megabytes and is divided by 8 before scaling, so 64 gives 8
                // MB, 60 gives 7 MB, 24 gives 3 MB raised to 4 MB, and 256 gives 32 MB cut to 16
                // MB.
                size = memoryClass / 8 * 1024 * 1024;
                int min = 4 * 1024 * 1024; // 4MB
                int max = 16 * 1024 * 1024;
                size = size < min ? min : size; // at least 4M
                size = size > max ? max : size; // at most 16M
            } else {
                size = 4 * 1024 * 1024;
            }
        } else {
            size = 4 * 1024 * 1024;
        }
        return new ImageCache(size, -1);
    }

    @Override
    protected int sizeOf(Object value) {
        int size;
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            // Height times row stride, which counts any row padding and not just width times pixel
            // size.
            size = bitmap.getHeight() * bitmap.getRowBytes();
        } else if (value instanceof byte[]) {
            size = ((byte[]) value).length;
        } else {
            size = super.sizeOf(value);
        }
        return size;
    }

    @Override
    public byte[] getBytes(String key) {
        // A value of any other type under the prefixed key yields null.
        Object o = get("comps_" + key);
        if (o != null && o instanceof byte[])
            return (byte[]) o;
        return null;
    }

    @Override
    public void putBytes(String key, byte[] buffer) {
        this.put("comps_" + key, buffer);
    }

    @Override
    public void removeBytes(String key) {
        this.remove("comps_" + key);
    }

    public Bitmap getBitmap(String key) {
        Object o = this.get(key);
        if (o != null && o instanceof Bitmap)
            return (Bitmap) o;
        return null;
    }
}
