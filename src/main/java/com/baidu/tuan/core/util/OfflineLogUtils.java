package com.baidu.tuan.core.util;

import org.json.JSONObject;

/**
 * Builds the extra parameters ("ComExtraParams") of a statistics event: a JSON object text.
 */
public class OfflineLogUtils {

    public static ExtraParamsBuilder newExtraParamsBuilder() {
        return new ExtraParamsBuilder();
    }

    public static class ExtraParamsBuilder {
        private final JSONObject params = new JSONObject();

        /** A null value leaves the key out. */
        public ExtraParamsBuilder add(String key, Object value) {
            try {
                params.putOpt(key, value);
            } catch (Exception e) {
                Log.w("statistics", "bad extra param " + key, e);
            }
            return this;
        }

        public String build() {
            return params.toString();
        }
    }
}
