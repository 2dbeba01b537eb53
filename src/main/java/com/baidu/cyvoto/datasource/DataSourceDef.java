/*
 * Holds the value types of the data-source layer: a network result tagged with a run id, the
 * GET/POST method, a request whose cacheKey string drives both hashing and equality, and a value
 * paired with a timestamp.
 */
package com.baidu.cyvoto.datasource;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataSourceDef {
    public static class NetResult implements KeepAttr, Serializable {
        public Object data;
        public long runloop;

        public NetResult(long id, Object data) {
            this.runloop = id;
            this.data = data;
        }
    }

    public enum NetMethod {
        /**
         * cacheKey appends this id for the method, so Get adds 0 and Post adds 1.
         */
        Get(0), Post(1);
        private int id;

        NetMethod(int id) {
            this.id = id;
        }
    }

    public static class DataRequest {
        // url
        public String url;
        // get or post
        public NetMethod method;
        public Class<?> dataClass;
        // parameters
        public TreeMap<String, String> sortedParams;
        public boolean forceNetwork = false;
        public String id;

        public boolean caseSensitiveUrl = true;
        public boolean caseSensitiveKeys = true;
        public boolean caseSensitiveValues = true;

        /**
         * Leaves sortedParams null, and cacheKey then skips parameters.
         */
        public DataRequest() {
        }

        public DataRequest(String url, NetMethod method, Class<?> clazz, Map<String, String> params) {
            this.url = url;
            this.method = method;
            this.dataClass = clazz;
            // 对参数排序，以免同一组参数因为顺序问题构成不同的key
            this.sortedParams = new TreeMap<String, String>(new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Reversed comparison, so keys sort in descending order: params {a=1, b=2} are
                    // iterated as b, then a, whatever order they were put in.
                    return rhs.compareTo(lhs);
                }
            });

            if (params != null) {
                this.sortedParams.putAll(params);
            }
        }

        public boolean isValid() {
            return !ValueUtil.isEmpty(url) && method != null && dataClass != null;
        }

        /**
         * Concatenates the url, each parameter key and value in sorted order, the method id, the
         * class hash code and the optional id; method and dataClass must be non-null. Example: url
         * "u", params {a=1, b=2} and Get give "ub2a10" followed by the class hash.
         */
        public String cacheKey() {
            StringBuilder keysb = new StringBuilder("");
            if (url != null) {
                if (caseSensitiveUrl){
                    keysb.append(url);
                } else {
                    // When a case flag is off, the url, keys or values are lowercased with the
                    // default locale, so requests that differ only in case share a key.
                    keysb.append(url.toLowerCase(Locale.getDefault()));
                }
            }
            if (sortedParams != null) {
                Set<String> keys = sortedParams.keySet();
                for (String key : keys) {
                    String val = sortedParams.get(key);
                    if (key != null && !caseSensitiveKeys){
                        key = key.toLowerCase(Locale.getDefault());
                    }
                    if (val != null && !caseSensitiveValues){
                        val = val.toLowerCase(Locale.getDefault());
                    }
                    keysb.append(key);
                    keysb.append(val);
                }
            }
            keysb.append(method.id);
            keysb.append(dataClass.hashCode());
            if (id != null) {
                keysb.append(id);
            }
            return keysb.toString();
        }

        /**
         * Both hashCode and equals come from cacheKey, so requests with the same key are equal in
         * maps and sets even if fields outside the key, such as forceNetwork, differ.
         */
        @Override
        public int hashCode() {
            return cacheKey().hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DataRequest && cacheKey().equals(((DataRequest) o).cacheKey());

        }
    }

    /**
     * Pairs a value with a caller-supplied timestamp.
     */
    public static class TimedData<T> {
        public T data;
        public long timestamp;

        public TimedData(T data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }
    }
}
