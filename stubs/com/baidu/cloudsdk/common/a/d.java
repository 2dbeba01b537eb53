/*
 * Stands in for Baidu's cloud SDK (com.baidu.cloudsdk, not served), under the names the app calls it
 * by: its image loader. b() sets it up, a() is the loader, a(int) the bytes of pictures it keeps,
 * a(context, uri, answer) decodes a picture (a content or file uri) off the main thread and answers
 * on the main thread.
 */
package com.baidu.cloudsdk.common.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.baidu.cloudsdk.common.a.a.b_2;

import java.io.InputStream;

public class d {
    private static d instance;

    private LruCache<Uri, Bitmap> cache = newCache(4 * 1024 * 1024);

    public static synchronized void b() {
        if (instance == null) {
            instance = new d();
        }
    }

    public static synchronized d a() {
        b();
        return instance;
    }

    /** Keeps at most this many bytes of decoded pictures. */
    public void a(int bytes) {
        cache = newCache(bytes);
    }

    public void a(final Context context, final Uri uri, final b_2 answer) {
        final Bitmap kept = uri == null ? null : cache.get(uri);
        final Handler main = new Handler(Looper.getMainLooper());
        if (kept != null || uri == null) {
            main.post(() -> answer.a(kept));
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // unreadable: null
            }
            if (bitmap != null) {
                cache.put(uri, bitmap);
            }
            final Bitmap decoded = bitmap;
            main.post(() -> answer.a(decoded));
        }).start();
    }

    private static LruCache<Uri, Bitmap> newCache(int bytes) {
        return new LruCache<Uri, Bitmap>(Math.max(1, bytes)) {
            @Override
            protected int sizeOf(Uri key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }
}
