package com.baidu.tuan.core.dataservice.image.impl;

import com.baidu.tuan.core.dataservice.impl.BasicResponse;

/**
 * A decoded picture (a Bitmap, or what the request's decoder makes), or the error; and
 * whether it came from the cache.
 */
public class ImageResponse extends BasicResponse {

    private final boolean isCache;
    private final int imageWidth;
    private final int imageHeight;

    public ImageResponse(Object result, Object error, boolean isCache) {
        this(result, error, isCache, -1, -1);
    }

    /** With the picture's size as its decoder tells it. */
    public ImageResponse(Object result, Object error, boolean isCache, int imageWidth, int imageHeight) {
        super(result, error);
        this.isCache = isCache;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public int imageWidth() {
        return imageWidth;
    }

    public int imageHeight() {
        return imageHeight;
    }

    public boolean isCache() {
        return isCache;
    }
}
