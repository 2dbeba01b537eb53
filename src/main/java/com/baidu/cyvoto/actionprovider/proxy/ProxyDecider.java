/*
 * Decides whether a request goes through the proxy endpoint, combining a remotely configured mode,
 * the component's own setting, a host deny list, the shared failure and per-host counters of
 * ProxyStats, and whether the body can be replayed. The mode is read from the component config at
 * construction and kept current by a change listener.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;

import java.io.InputStream;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProxyDecider implements ProxyFilter {
    private ProxyStats proxyStats;

    /**
     * 0 lets only components with their own proxy setting be proxied, 1 also proxies the rest, 2
     * disables proxying; any read error resets it to 0.
     */
    private int unifiedProxyMode = 0;

    public ProxyDecider(ProxyStats stats) {
        proxyStats = stats;
        try {
            JsonObject component = BNApplication.getInstance().configService().getJsonObject("component");
            // The inner catch covers a missing config object, missing key or non-integer value;
            // the outer one failures while fetching the config.
            try {
                unifiedProxyMode = component.get("enableUnifiedProxy").getAsInt();
            } catch (Throwable ignore) {
                unifiedProxyMode = 0;
            }
        } catch (Throwable t) {
            unifiedProxyMode = 0;
        }
        BNApplication.getInstance().configService().addListener("component", new ConfigChangeListener() {
            @Override
            public void onConfigChange(String key, JsonElement oldConfig, JsonElement newConfig) {
                // A removed config, a missing key or a non-integer value all fall back to mode 0.
                if (newConfig != null) {
                    try {
                        JsonObject component = newConfig.getAsJsonObject();
                        unifiedProxyMode = component.get("enableUnifiedProxy").getAsInt();
                    } catch (Throwable ignore) {
                        unifiedProxyMode = 0;
                    }
                } else {
                    unifiedProxyMode = 0;
                }
            }
        });
    }

    @Override
    public boolean shouldProxy(Component component, String url, String method, InputStream input, CacheType cacheType, Class resultClass, List headers) {
        boolean decision = false;
        try {
            Uri uri = Uri.parse(url);
            // Checks run in this order and stop at the first false; any exception, such as from a
            // null url, yields false.
            decision = isComponentProxied(component)
                    && isFailureBelowLimit() && isHostAllowed(uri)
                    && isHostBelowLimit(uri) && isStreamReusable(input);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return decision;
    }

    private boolean isHostAllowed(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            // Outside the online environment, a host contained in the environment's base URL is
            // excluded; a null host makes contains throw there, which shouldProxy turns into
            // false.
            boolean nop = BNEnvType.ONLINE != BNEnvConfig.getInstance().getType() && BNEnvConfig.getInstance().getType().getBaseUrl().contains(host);
            if (nop || "app.shop.example".equalsIgnoreCase(host) || "se.shop.example".equalsIgnoreCase(host)
                    || "t10.shop.example".equalsIgnoreCase(host) || "nop.shop.example".equalsIgnoreCase(host)
                    || "report.analytics.example".equalsIgnoreCase(host)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean isComponentProxied(Component component) {
        // A component's own setting, when present, overrides modes 0 and 1 but never mode 2.
        if (unifiedProxyMode == 2 || component == null) {
            return false;
        } else {
            if (component.hasNopProxy()) {
                return component.isUseNopProxy();
            } else {
                return unifiedProxyMode == 1;
            }
        }
    }

    /**
     * Only replayable bodies qualify: none at all, or a mark-supporting FormInputStream or
     * StringInputStream, because the body is read for signing and may be sent again directly.
     */
    private boolean isStreamReusable(InputStream input) {
        if (input == null) {
            return true;
        } else {
            if (input.markSupported()) {
                if (input instanceof FormInputStream) {
                    return true;
                } else if (input instanceof StringInputStream) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    private boolean isFailureBelowLimit() {
        // Three failure points disable proxying; since ProxyStats has no reset, one missing-header
        // reply, worth 3, stops it for the rest of the process.
        return proxyStats.getFailureCount() < 3;
    }

    private boolean isHostBelowLimit(Uri uri) {
        // A host stops being proxied after three recorded rejections; a null or empty host counts
        // as 0.
        return proxyStats.getHostRequestCount(uri.getHost()) < 3;
    }
}
