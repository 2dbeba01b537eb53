/*
 * Marks a request as chosen for proxying and keeps a snapshot of its original state taken at
 * construction.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ProxiedRequest extends BasicMApiRequest {
    private final MApiRequest copiedRequest;

    public ProxiedRequest(String url, String method, InputStream input, CacheType cacheType, Class<?> resultClass, List<NameValuePair> headers) {
        super(url, method, input, cacheType, resultClass, headers);
        // Snapshotted before ProxyProvider rewrites URL and headers, so the direct resend and the
        // statistics use the original values.
        copiedRequest = copyRequest();
    }

    private MApiRequest copyRequest() {
        // Headers go into a new list, so later clear and addAll on this request's headers leave
        // the snapshot intact; null stays null.
        return new BasicMApiRequest(url(), method(), input(), defaultCacheType(), resultClazz(), headers() != null ? new ArrayList<>(headers()) : null, httpParams());
    }

    public MApiRequest getCopiedRequest() {
        return copiedRequest;
    }
}
