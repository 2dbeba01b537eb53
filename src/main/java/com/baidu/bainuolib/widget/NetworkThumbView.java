/*
 * NetworkImageView that keeps loaded bitmaps in one static in-memory ImageCache shared by every
 * instance. Downloads are keyed by URL and local files by path. setImage() consults the cache
 * before falling back to the normal load, and both completion paths store what they produce.
 */
package com.baidu.bainuolib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.bainuolib.util.ImageCache;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;

public class NetworkThumbView extends NetworkImageView {

    private static final ImageCache memCache = ImageCache.create();

    public NetworkThumbView(Context context) {
        super(context);
    }

    public NetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static ImageCache memcache() {
        return memCache;
    }

    @Override
    public void setImage(String url) {
        if (url != null && url.length() == 0) {
            url = null;
        }

        if ((url != null || this.url != null) && (url == null || !url.equals(this.url))) {
            // A cached, unrecycled bitmap is shown without fade and marked loaded without any
            // request, which also makes results of an earlier in-flight load be ignored. A
            // recycled entry is evicted and reloaded.
            Bitmap bitmap = memCache.getBitmap(url);
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                    memcache().remove(url);
                    super.setImage(url);
                } else {
                    setImageBitmap(bitmap, false);
                    this.url = url;
                    loaded = Boolean.TRUE;
                }
            } else {
                super.setImage(url);
            }
        }
    }

    @Override
    public void onRequestFinish(Request request, Response response) {
        // Unlike the base version, this always cross-fades and calls neither the load listener nor
        // the range callback.
        if (Boolean.FALSE == loaded && request == imageRequest) {
            Bitmap bitmap = (Bitmap) response.result();
            memcache().put(request.url(), bitmap);
            setImageBitmap(bitmap);
            loaded = Boolean.TRUE;
            imageRequest = null;
        }
    }

    @Override
    protected Bitmap decodeLoadImage(String path) {
        Bitmap bitmap = super.decodeLoadImage(path);
        // Stores whatever the decode returned, keyed by the file path.
        memcache().put(path, bitmap);
        return bitmap;
    }
}
