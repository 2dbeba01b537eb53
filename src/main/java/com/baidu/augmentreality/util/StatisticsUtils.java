package com.baidu.augmentreality.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Adds the AR pages' parameters and statistics to the links that they open. */
public class StatisticsUtils {
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The url with the query part param added ("a=1&b=2"), after '?' or '&' as the url needs. */
    public static String addParamToUrl(String url, String param) {
        if (url == null || param == null || param.length() == 0) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        String separator = base.indexOf('?') < 0 ? "?" : base.endsWith("?") || base.endsWith("&") ? "" : "&";
        return base + separator + param + fragment;
    }

    /** The url with the AR statistics (a JSON text) as its ar_stat parameter. */
    public static String addArStatToUrl(String url, String statJson) {
        return addParamToUrl(url, "ar_stat=" + urlEncode(statJson));
    }
}
