package com.baidu.tuan.core.util;

import com.baidu.tuan.core.dataservice.http.HttpRequest;

import org.apache.http.NameValuePair;

import java.util.Iterator;
import java.util.List;

/**
 * Header helpers on the name/value lists of requests and responses.
 */
public class HttpUtils {

    /** The first value of the header of that name (case ignored), or null. */
    public static String getHeader(List<NameValuePair> headers, String name) {
        if (headers != null) {
            for (NameValuePair p : headers) {
                if (p != null && name.equalsIgnoreCase(p.getName())) {
                    return p.getValue();
                }
            }
        }
        return null;
    }

    public static void addOrUpdateHeader(HttpRequest request, String name, String value) {
        List<NameValuePair> headers = request.headers();
        if (headers != null) {
            for (Iterator<NameValuePair> it = headers.iterator(); it.hasNext(); ) {
                if (name.equalsIgnoreCase(it.next().getName())) {
                    it.remove();
                }
            }
        }
        request.addHeader(name, value);
    }
}
