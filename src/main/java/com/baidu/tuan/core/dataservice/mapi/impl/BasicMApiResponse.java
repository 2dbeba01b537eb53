package com.baidu.tuan.core.dataservice.mapi.impl;

import com.baidu.tuan.core.dataservice.http.impl.BasicHttpResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A mapi answer: the parsed result with its raw bytes, or the error (an MApiMsg); whether it
 * came from the cache, and how long the request took (runloop, ms).
 */
public class BasicMApiResponse extends BasicHttpResponse implements MApiResponse {

    private final byte[] rawData;
    private final boolean isCache;
    private final long runloop;

    public BasicMApiResponse(int statusCode, byte[] rawData, Object result, List<NameValuePair> headers,
                             Object error, boolean isCache, long runloop) {
        super(statusCode, result, headers, error);
        this.rawData = rawData;
        this.isCache = isCache;
        this.runloop = runloop;
    }

    @Override
    public MApiMsg message() {
        return error() instanceof MApiMsg ? (MApiMsg) error() : null;
    }

    @Override
    public byte[] rawData() {
        return rawData;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public long runloop() {
        return runloop;
    }
}
