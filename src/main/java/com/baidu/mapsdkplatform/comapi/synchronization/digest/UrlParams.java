/*
 * Collects key/value pairs in insertion order and joins them into a query string; each value, but
 * no key, passes through AppMD5.encodeUrlParamsValue.
 */
package com.baidu.mapsdkplatform.comapi.synchronization.digest;

import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlParams {
    
    private Map<String, String> params;
    
    public UrlParams put(String key, String val) {
        if (params == null) {
            // The map is created on the first put, so an instance that never had put called
            // returns null from toQueryString. Putting a key again replaces its value but keeps
            // its first position.
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * 将参数拼接成name=value&name=value形式，value经过编码
     * 
     * @return 拼接后的字符串，用于URL传递；无参数时返回null
     */
    public String toQueryString() {
        String result = null;
        if (params == null || params.isEmpty()) {
            return result;
        }
        result = new String();
        int i = 0;
        for (String key : params.keySet()) {
            String value = AppMD5.encodeUrlParamsValue(params.get(key));
            // put("a","1").put("b","2") yields "a=" plus encoded "1", then "&b=" plus encoded "2",
            // with no leading separator.
            if (i == 0) {
                result += key + "=" + value;
            } else {
                result += "&" + key + "=" + value;
            }
            i++;
        }
        return result;
    }
}
