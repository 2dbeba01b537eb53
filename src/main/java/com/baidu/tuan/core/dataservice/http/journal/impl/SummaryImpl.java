/*
 * Collects per-request totals: header and body byte sizes in each direction, a second response
 * body size, the status code, protocol, route, redirect chain and free-form extra entries. Plain
 * setters overwrite each field; numeric fields read 0 and reference fields read null until set.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Summary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryImpl implements Summary {
    private long requestHeaderBytes;
    private long requestBodyBytes;
    private long responseHeaderBytes;
    private long responseBodyBytes;
    private long responseGunzipBodyBytes;
    /**
     * Created lazily by setExtraInfo, so it stays null until the first entry is added.
     */
    private Map<String, String> extraInfo;
    private List<String> redirects;
    private String requestRoute;

    private String protocol;
    private int statusCode;

    public SummaryImpl() {

    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public long getRequestHeaderBytes() {
        return requestHeaderBytes;
    }

    @Override
    public void setRequestHeaderBytes(long requestHeaderBytes) {
        this.requestHeaderBytes = requestHeaderBytes;
    }

    @Override
    public long getRequestBodyBytes() {
        return requestBodyBytes;
    }

    @Override
    public void setRequestBodyBytes(long requestBodyBytes) {
        this.requestBodyBytes = requestBodyBytes;
    }

    @Override
    public long getResponseHeaderBytes() {
        return responseHeaderBytes;
    }

    @Override
    public void setResponseHeaderBytes(long responseHeaderBytes) {
        this.responseHeaderBytes = responseHeaderBytes;
    }

    @Override
    public long getResponseBodyBytes() {
        return responseBodyBytes;
    }

    @Override
    public void setResponseBodyBytes(long responseBodyBytes) {
        this.responseBodyBytes = responseBodyBytes;
    }

    @Override
    public long getResponseGunzipBodyBytes() {
        return responseGunzipBodyBytes;
    }

    @Override
    public void setResponseGunzipBodyBytes(long responseGunzipBodyBytes) {
        this.responseGunzipBodyBytes = responseGunzipBodyBytes;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * A repeated key replaces the earlier value, since HashMap.put keeps one entry per key.
     */
    @Override
    public void setExtraInfo(String key, String value) {
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, or null when no entry was ever added; changes a
     * caller makes go straight into this summary.
     */
    @Override
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> getRedirects() {
        return redirects;
    }

    /**
     * A null or empty list is ignored and leaves any earlier redirects in place, so this cannot
     * clear the list; otherwise the entries are copied, so later changes to the caller's list do
     * not show here.
     */
    @Override
    public void setRedirects(List<String> redirects) {
        if (redirects == null || redirects.isEmpty()) return;
        this.redirects = new ArrayList<>(redirects);
    }

    @Override
    public String getRequestRoute() {
        return requestRoute;
    }

    @Override
    public void setRequestRoute(String requestRoute) {
        this.requestRoute = requestRoute;
    }
}
