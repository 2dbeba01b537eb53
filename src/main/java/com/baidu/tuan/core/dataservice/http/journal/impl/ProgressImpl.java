/*
 * Holds mutable byte counters for a request: bytes sent and received, plus the request and
 * response content lengths. Setters store values as given, with no checks.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Progress;

public class ProgressImpl implements Progress {
    private long sentBytes = 0;
    private long receivedBytes = 0;
    /**
     * Content lengths start at -1 while the counters start at 0, so a length that was never set
     * reads as -1 rather than as zero.
     */
    private long requestContentLength = -1;
    private long responseContentLength = -1;

    @Override
    public long getSentBytes() {
        return sentBytes;
    }

    @Override
    public long getReceivedBytes() {
        return receivedBytes;
    }

    @Override
    public long getRequestContentLength() {
        return requestContentLength;
    }

    @Override
    public long getResponseContentLength() {
        return responseContentLength;
    }

    @Override
    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }

    @Override
    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    @Override
    public void setRequestContentLength(long requestContentLength) {
        this.requestContentLength = requestContentLength;
    }

    @Override
    public void setResponseContentLength(long responseContentLength) {
        this.responseContentLength = responseContentLength;
    }
}
