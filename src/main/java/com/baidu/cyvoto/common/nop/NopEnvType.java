/*
 * Lists the nop server base URL for each environment and derives an https form and a host from
 * each one. Every getter returns a local server URL instead whenever one is set.
 */
package com.baidu.cyvoto.common.nop;

import android.net.Uri;

import com.baidu.cyvoto.common.BNEnvType;

public enum NopEnvType {
    ONLINE("http://api.example"),
    QA("http://api-test.example"),
    RD("http://api-dev.example:8080");

    private String baseUrl;
    private String httpsBaseUrl;
    private String host;

    NopEnvType(String baseUrl) {
        this.baseUrl = baseUrl;
        this.httpsBaseUrl = baseUrl.replace("http://", "https://");
        this.host = Uri.parse(baseUrl).getHost();
    }

    public String getBaseUrl() {
        String local = BNEnvType.localServerUrl();
        return local != null ? local : baseUrl;
    }

    public String getHttpsBaseUrl() {
        String local = BNEnvType.localServerUrl();
        // A local server URL is returned unchanged here, not converted to https.
        return local != null ? local : httpsBaseUrl;
    }

    public String getHost() {
        String local = BNEnvType.localServerUrl();
        return local != null ? Uri.parse(local).getHost() : host;
    }
}
