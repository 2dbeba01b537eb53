/*
 * Records byte counts for one request and its response. Only header and total sizes are stored,
 * and body sizes are derived from them.
 */
package com.baidu.ultranet.extent.log;

/**
 * 统计一次请求的流量信息
 */
public final class Traffic {

    private long requestHeaderBytes;

    private long requestTotalBytes;

    private long responseHeaderBytes;

    private long responseTotalBytes;

    public final long getRequestHeaderBytes() {
        return requestHeaderBytes;
    }

    public final void setRequestHeaderBytes(long requestHeaderBytes) {
        this.requestHeaderBytes = requestHeaderBytes;
    }

    public final long getRequestBodyBytes() {
        // Derived, not stored. For example, a total of 1200 with a 200-byte header gives 1000. A
        // header set without a total gives a negative result.
        return requestTotalBytes - requestHeaderBytes;
    }

    public final void setSentRequestTotalBytes(long requestTotalBytes) {
        this.requestTotalBytes = requestTotalBytes;
    }

    public final long getResponseHeaderBytes() {
        return responseHeaderBytes;
    }

    public final void setResponseHeaderBytes(long responseHeaderBytes) {
        this.responseHeaderBytes = responseHeaderBytes;
    }

    public final long getResponseBodyBytes() {
        // Same derivation as the request side: the response total minus the response header bytes.
        return responseTotalBytes - responseHeaderBytes;
    }

    public final void setReceivedResponseTotalBytes(long responseTotalBytes) {
        this.responseTotalBytes = responseTotalBytes;
    }

    public final long getResponseTotalBytes() {
        return responseTotalBytes;
    }

    public final long getRequestTotalBytes() {
        return requestTotalBytes;
    }

    public final void reset() {
        // Zeroing all four fields makes both derived body sizes 0 again.
        requestHeaderBytes = 0;
        requestTotalBytes = 0;
        responseHeaderBytes = 0;
        responseTotalBytes = 0;
    }
}
