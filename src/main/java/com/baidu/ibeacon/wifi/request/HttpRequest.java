package com.baidu.ibeacon.wifi.request;

import android.content.Context;

import com.baidu.ibeacon.wifi.config.AuthConfig;

/**
 * The Wi-Fi service's query for a shop's Wi-Fi.
 */
public class HttpRequest extends UrlRequest {
    public HttpRequest(Context context) {
        super(context, AuthConfig.serviceUrlPrefix() + "query");
    }
}
