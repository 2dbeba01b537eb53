/*
 * Records summary data of an HTTP exchange through paired setters and getters: route, protocol,
 * status code, redirect list, header and body byte counts for each direction, a gunzipped body
 * count, and free-form extra strings.
 */
package com.baidu.tuan.core.dataservice.http.journal;

import java.util.List;
import java.util.Map;

public interface Summary {

    void setRequestRoute(String route);

    void setRequestHeaderBytes(long requestHeaderBytes);

    void setRequestBodyBytes(long requestBodyBytes);

    void setResponseHeaderBytes(long responseHeaderBytes);

    void setResponseBodyBytes(long responseBodyBytes);

    void setResponseGunzipBodyBytes(long responseGunzipBodyBytes);

    void setProtocol(String protocol);

    void setRedirects(List<String> redirects);

    void setStatusCode(int statusCode);

    /**
     * Entries are set one key and value at a time but read back together as a single map through
     * getExtraInfo.
     */
    void setExtraInfo(String key, String value);

    String getRequestRoute();

    long getRequestHeaderBytes();

    long getRequestBodyBytes();

    long getResponseHeaderBytes();

    long getResponseBodyBytes();

    long getResponseGunzipBodyBytes();

    String getProtocol();

    Map<String, String> getExtraInfo();

    int getStatusCode();

    List<String> getRedirects();
}
