/*
 * Holds a response body with MIME type, encoding and optional status, reason and headers, and
 * converts it to either the platform WebResourceResponse or the web engine's own
 * WebResourceResponse.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResponse {

    private String mimeType;
    private String encoding;
    private InputStream responseStream;

    private String reasonPhrase;
    private int statusCode;
    private Map<String, String> responseHeaders;


    /**
     * Leaves statusCode at 0 and reason and headers null, so conversions use the short form.
     */
    public WebResponse(String mimeType, String encoding, InputStream responseStream) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.responseStream = responseStream;
    }

    public WebResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream responseStream) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
        this.responseStream = responseStream;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse toWebResourceResponse() {
        // The full form needs API 21 and a positive status; otherwise status, reason and headers
        // are dropped. Example: statusCode 0 from the short constructor gives the three-argument
        // response.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusCode > 0) {
            return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, responseStream);
        }

        return new WebResourceResponse(mimeType, encoding, responseStream);
    }

    /**
     * Always the three-argument form, so status, reason and headers are never passed on here.
     */
    public com.baidu.webkit.sdk.WebResourceResponse toWebkitResponse() {
        return new com.baidu.webkit.sdk.WebResourceResponse(mimeType, encoding, responseStream);
    }

}
