/*
 * Holds a url and gives it as a string, as an android Uri (null when the url is null) and as its
 * toString.
 */
package com.baidu.tuan.core.dataservice.impl;

import android.net.Uri;

import com.baidu.tuan.core.dataservice.Request;

/**
 * A request for a url.
 */
public class BasicRequest implements Request {

    protected String url;

    public BasicRequest(String url) {
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public Uri uri() {
        return url == null ? null : Uri.parse(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
