/*
 * Describes a request. A referer parameter is added when a URL is given, and the sorted parameters
 * are appended to the URL as a query string when it is read. getUrl picks the separator from the
 * URL's current form. buildQuery joins the entries as key=value pairs, URL-encoding each value
 * with the request charset only when encoding is turned on.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class ApiRequest extends RequestBody {

    public static String baseUrl = "https://chat.example/";


    /**
     * Computed once from baseUrl when the class loads, so changing baseUrl later does not change
     * apiUrl.
     */
    public static String apiUrl = baseUrl + "v3/";

    private boolean encodeParams = false; // 是否对参数编码

    public ApiRequest() {
        super();
    }

    /**
     * Every request built with a URL carries referer=chat_native. The no-argument constructor adds
     * no parameters.
     */
    public ApiRequest(String url) {
        setUrl(url);
        addParam("referer", "chat_native");
    }

    @Override
    public String getUrl() {
        TreeMap<String, String> param = getParams();
        // Parameters are appended only when there are some and the parent's appendParamsToUrl flag
        // is set. Otherwise the stored URL comes back unchanged.
        if (param.size() > 0 && appendParamsToUrl) {
            // Example with the parameter a=1: api?x=2 gives api?x=2&a=1, api? gives api?a=1, and
            // api gives api?a=1. A '?' at index 0 counts as absent.
            if (url.indexOf('?') > 0) {
                return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + buildQuery(param);
            } else {
                return url + "?" + buildQuery(param);
            }
        } else {
            return url;
        }
    }

    public String buildQuery(TreeMap<String, String> params) {
        String encoded = "";
        // A null map gives an empty string.
        if (params == null) {
            return encoded;
        }
        StringBuffer urlEncoded = new StringBuffer();
        // TreeMap iteration sorts the keys, so the same parameters always produce the same query.
        for (Map.Entry<String, String> entry : params.entrySet()) {

            String key = entry.getKey();
            String value = entry.getValue();
            urlEncoded.append(key);
            urlEncoded.append('=');
            if (encodeParams) {
                try {
                    urlEncoded.append(URLEncoder.encode(value, charset));
                } catch (UnsupportedEncodingException uee) {
                    // If the charset is not supported, the value is left out and only key=
                    // remains.
                    urlEncoded.append("");
                }
            } else {
                urlEncoded.append(value);
            }
            urlEncoded.append('&');
        }
        // Removes the trailing '&'. An empty map leaves an empty string.
        if (urlEncoded.length() > 1) {
            int lastCharIndex = urlEncoded.length() - 1;
            urlEncoded.deleteCharAt(lastCharIndex);
        }
        encoded = urlEncoded.toString();
        return encoded;
    }

    public void setEncodeParams(boolean encodeParams) {
        this.encodeParams = encodeParams;
    }



}
