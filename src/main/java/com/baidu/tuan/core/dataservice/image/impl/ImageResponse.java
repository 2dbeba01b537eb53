package com.baidu.tuan.core.dataservice.image.impl;

import com.baidu.tuan.core.dataservice.impl.BasicResponse;

/**
 * A decoded picture (a Bitmap, or what the request's decoder makes), or the error; and
 * whether it came from the cache.
 */
public class ImageResponse extends BasicResponse {

    private final boolean isCache;

    public ImageResponse(Object result, Object error, boolean isCache) {
        super(result, error);
        this.isCache = isCache;
    }

    public boolean isCache() {
        return isCache;
    }
}
