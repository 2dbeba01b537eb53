/*
 * HTTP request that keeps its parameters in a sorted map and, when they belong in the URL, appends
 * them as a query string on every getUrl call. Values are URL-encoded only after setEncoded(true).
 * The static baseUrl and apiUrl are the roots the other requests build their addresses from.
 */
package com.baidu.rigel.bridgeclient.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import com.baidu.rigel.http.base.HttpRequest;

public class ParamRequest extends HttpRequest {

    public static String baseUrl = "https://im-server.example/";
    /**
     * apiUrl is computed once when the class loads, so reassigning baseUrl later leaves apiUrl on
     * the old root.
     */
    public static String apiUrl = baseUrl + "v3/";

    private boolean encoded = false;

    public ParamRequest() {
        super();
    }

    /**
     * Sets the URL and adds the referer header; the no-argument constructor does neither.
     */
    public ParamRequest(String url) {
        super();
        setUrl(url);
        addHeader("referer", "chat_native");
    }

    @Override
    public String getUrl() {
        TreeMap<String, String> params=getParams();
        if (params.size()>0 && paramsInUrl) {
            // A '?' after the first character means a query already exists: "x?" or "x&" takes the
            // params directly, while "x?a=1" gets "&" first, giving "x?a=1&b=2".
            if(url.indexOf('?')>0){
                return url+(url.endsWith("?") || url.endsWith("&") ? "" : "&")+buildQuery(params);
            }
            return url + "?" + buildQuery(params);
        }       
        return url;
    }

    /**
     * TreeMap iteration yields keys in ascending order, so {b:"x y", a:"1"} builds "a=1&b=x y", or
     * "a=1&b=x+y" when encoded. Keys are never encoded, and a null or empty map yields "".
     */
    public String buildQuery(TreeMap<String, String> map) {
        String paramsEncoding = charset;
        StringBuffer encodedParams = new StringBuffer();
        if (map != null) {
            Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<String, String> entry=iterator.next();
                String key=entry.getKey();
                String value=entry.getValue();
                encodedParams.append(key);
                encodedParams.append('=');
                if (encoded) {
                    try {
                        encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                    } catch (UnsupportedEncodingException uee) {
                        // An unsupported charset leaves the value empty, producing "key=".
                        encodedParams.append("");
                    }
                } else {
                    encodedParams.append(value);
                }
                encodedParams.append('&');
            }
            // drop the trailing '&'
            if (encodedParams.length() > 1) {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }
           return encodedParams.toString();
        }
        return "";
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }
}
