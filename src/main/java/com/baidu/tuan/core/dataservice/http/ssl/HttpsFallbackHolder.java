/*
 * Tracks whether one request has been switched from HTTPS to HTTP and lets it be switched back.
 * The flag is set by fallbackToHttp and never cleared, so each holder allows at most one fallback.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.http.HttpRequest;

import java.util.regex.Pattern;

public class HttpsFallbackHolder {
    private static final Pattern httpsPattern = Pattern.compile("https://");
    private static final Pattern httpPattern = Pattern.compile("http://");

    public boolean hasFallbackToHttp = false;

    public boolean canFallbackToHttps(HttpRequest request) {
        if (request == null) {
            return false;
        }
        String url = request.url();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // True only for an https URL whose request allows automatic fallback, and only while no
        // fallback has happened on this holder.
        return url.startsWith("https://") && request.autoFallbackToHttp() && !hasFallbackToHttp;
    }

    public boolean fallbackToHttp(HttpRequest request) {
        if (canFallbackToHttps(request)) {
            hasFallbackToHttp = true;
            request.useHttps(false);
            return true;
        }

        return false;
    }

    public boolean backToHttps(HttpRequest request) {
        if (request == null)
            return false;
        String url = request.url();
        // The flag stays set after switching back, so a later fallbackToHttp on the same holder is
        // refused.
        if (hasFallbackToHttp && !TextUtils.isEmpty(url) && url.startsWith("http://")) {
            request.useHttps(true);
            return true;
        }

        return false;
    }

    public static String transformToHttps(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {

            return httpPattern.matcher(url).replaceFirst("https://");
        }

        return url;
    }

    public static String transformToHttp(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {

            return httpsPattern.matcher(url).replaceFirst("http://");
        }
        return url;
    }
}
