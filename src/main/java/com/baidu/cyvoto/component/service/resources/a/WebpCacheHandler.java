/*
 * Fetches image-cache resources through the ResourceStream base, adding webp statistics and a
 * fallback for failed webp thumbnail loads. fetchFromUrl reports each webp fetch result and, on a
 * non-2xx status, retries once with the request's original URL. shouldCache logs original versus
 * thumbnail sizes from the response headers and always returns true.
 */
package com.baidu.cyvoto.component.service.resources.a;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.service.resources.ResourceStream;

import java.util.Map;

public class WebpCacheHandler extends ResourceStream<CachedResourceRequest, DatabaseResourceCache> {

    public WebpCacheHandler(DatabaseResourceCache filter, CachedResourceRequest request) {
        super(filter, request);
    }

    @Override
    protected int fetchFromUrl(String url) {
        int status = super.fetchFromUrl(url);
        if ("image/webp".equals(request.getMimeType())) {
            Map<String, Object> paramsMap = new ArrayMap<String, Object>();
            // status / 100 == 2 accepts any 2xx code; for example, 200 and 206 count as success,
            // while 304 and 404 do not.
            paramsMap.put("success", status / 100 == 2);
            paramsMap.put("url", request.url());
            ServiceManager2.getInstance().getStatistics().onEvent("webp", "parsed", null, paramsMap);
        }
        // Only webp requests with a non-empty fallback URL retry. The first connection is released
        // before the second fetch, whose status is returned instead, and failures of other
        // requests pass through unchanged.
        if (status / 100 != 2) {
            if ("image/webp".equals(request.getMimeType()) && !TextUtils.isEmpty(request.getUrl())) {
                releaseConnection();
                status = super.fetchFromUrl(request.getUrl());
            }
        }
        return status;
    }

    @Override
    public boolean shouldCache(byte[] data) {
        // The header names are read as written, including x-img-thumnail-size. The event is sent
        // only for webp requests that carry both headers.
        if (cache != null && headers != null && headers.size() > 0) {
            String originalSize = headers.get("x-img-original-size");
            String thumbnailSize = headers.get("x-img-thumnail-size");
            if ("image/webp".equals(request.getMimeType()) && !TextUtils.isEmpty(originalSize)
                    && !TextUtils.isEmpty(thumbnailSize)) {
                Map<String, Object> paramsMap = new ArrayMap<String, Object>();
                paramsMap.put("url", request.url());
                paramsMap.put("original_size", originalSize);
                paramsMap.put("thumbnail_size", thumbnailSize);
                ServiceManager2.getInstance().getStatistics().onEvent("webp", "size", null, paramsMap);
            }
        }
        return true;
    }

}
