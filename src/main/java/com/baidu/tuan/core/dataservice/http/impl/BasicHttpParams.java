/*
 * Holds one request's connect and read timeouts in milliseconds; both start at 0, and
 * HttpClientTask applies a value only when it is above 0, so 0 leaves the client's own setting.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import com.baidu.tuan.core.dataservice.http.HttpParams;

/**
 * Timeouts of one request in milliseconds; 0 keeps the service's default.
 */
public class BasicHttpParams implements HttpParams {

    private int connectTimeout;
    private int readTimeout;

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }
}
