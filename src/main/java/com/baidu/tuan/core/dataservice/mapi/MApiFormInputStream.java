/*
 * Builds the form body of a mapi request from a pair list, from name and value strings in turn, or
 * from a map, and hands the result to FormInputStream. In the map form, an entry with a null key
 * or a null value is dropped, and every other value becomes text through String.valueOf.
 */
package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.http.FormInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The form body of a mapi POST; the mapi service adds the common parameters and the sign to it.
 */
public class MApiFormInputStream extends FormInputStream {

    public MApiFormInputStream(List<NameValuePair> form) {
        super(form);
    }

    public MApiFormInputStream(String... pairs) {
        super(pairs);
    }

    public MApiFormInputStream(Map<String, ?> params) {
        super(toPairs(params));
    }

    /**
     * Example: {"city": 131, "q": null} gives the single pair city=131. A null map gives an empty
     * list, not null, so mapiGet can use the result directly. Pair order follows the map's own
     * iteration order.
     */
    static List<NameValuePair> toPairs(Map<String, ?> params) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    list.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
                }
            }
        }
        return list;
    }
}
