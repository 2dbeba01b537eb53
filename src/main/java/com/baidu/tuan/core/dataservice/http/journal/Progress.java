/*
 * Settable and readable byte counts for one transfer: bytes sent and received, next to the request
 * and response content lengths.
 */
package com.baidu.tuan.core.dataservice.http.journal;

public interface Progress {

    void setSentBytes(long sentBytes);

    void setReceivedBytes(long receivedBytes);

    void setRequestContentLength(long requestContentLength);

    void setResponseContentLength(long responseContentLength);

    long getSentBytes();

    long getReceivedBytes();

    long getRequestContentLength();

    long getResponseContentLength();
}
