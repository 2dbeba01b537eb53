package com.baidu.tuan.core.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs requests: the md5 of their parameters sorted by name ("a=1&b=2"), of a text with the
 * caller's id, or of a picture url with its time.
 */
public class SignTool {

    /** The sign of the parameters: md5 of "name=value" joined by "&", sorted by name. */
    public static String value(List<NameValuePair> params) {
        List<NameValuePair> sorted = new ArrayList<NameValuePair>();
        for (NameValuePair p : params) {
            if (p != null && p.getName() != null && p.getValue() != null) {
                sorted.add(p);
            }
        }
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p.getName()).append('=').append(p.getValue());
        }
        return md5(sb.toString());
    }

    /** Adds the sign of the parameters to them under key. */
    public static void sign(List<NameValuePair> params, String key) {
        params.add(new BasicNameValuePair(key, value(params)));
    }

    public static void sign(List<NameValuePair> params) {
        sign(params, "sign");
    }

    public static String sign(String source, int customerId) {
        return md5(customerId + ":" + source);
    }

    public static String webp(String url, String sec) {
        return md5(url + ":" + sec);
    }

    private static String md5(String s) {
        return BDUtils.md5s(s.getBytes(StandardCharsets.UTF_8));
    }
}
