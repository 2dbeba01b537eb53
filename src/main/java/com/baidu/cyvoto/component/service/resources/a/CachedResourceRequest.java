/*
 * Describes an image-cache resource keyed by one URL, with a second url that defaults to the key,
 * and whose response body is streamed by a handler from the shared image cache.
 */
package com.baidu.cyvoto.component.service.resources.a;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.service.resources.ResourceRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CachedResourceRequest extends ResourceRequest {

    /**
     * The url field is set to the key when no separate url is given.
     */
    public CachedResourceRequest(String key, String url, String mimeType, List<NameValuePair> headers) {
        super(key, url, mimeType, headers);
        if (url == null) {
            this.url = key;
        }
    }

    /**
     * On API 21 and above, the response carries status 200, reason cache and a Cache-Control
     * header of 86400; earlier versions use the constructor without status or headers. Each call
     * wraps a new image-cache handler for this request.
     */
    @Override
    public WebResponse getResponseParser() {
        WebResponse response = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> headers = new ArrayMap<String, String>();
            headers.put("Cache-Control", "86400");
            response = new WebResponse(getMimeType(), "UTF-8", 200, "cache", headers,
                    ServiceManager2.getInstance().getImageCache().newHandler(this));
        } else {
            response = new WebResponse(getMimeType(), "UTF-8", ServiceManager2.getInstance().getImageCache()
                    .newHandler(this));
        }
        return response;
    }
}
