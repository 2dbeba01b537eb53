/*
 * Builds JSON object text by string concatenation. JsonObjectBuilder opens a brace when it is
 * constructed and appends each pair followed by a comma. build replaces the last comma with a
 * closing brace and then empties its buffer. The static of method builds a whole object from
 * alternating key and value arguments in one call. Keys and values are inserted as given, without
 * escaping.
 */
package com.baidu.cyvoto.component.utils;

import android.text.TextUtils;

public class JsonUtils {


    public static JsonObjectBuilder newBuilder() {
        return new JsonObjectBuilder();
    }

    public static class JsonObjectBuilder {
        /**
         * Holds the text built so far; it starts as "{" and is emptied by build.
         */
        private StringBuilder builder;

        public JsonObjectBuilder() {
            builder = new StringBuilder();
            start();
        }

        public JsonObjectBuilder(int capacity) {
            builder = new StringBuilder(capacity);
            start();
        }

        private void start() {
            builder.append("{");
        }

        public void put(String key, Object value) {
            builder.append("\"").append(key).append("\"").append(":");

            String src = String.valueOf(value);

            // 如果是Num类型，false,true,json，则直接拼接value.
            if (Integer.class.isInstance(value) || Long.class.isInstance(value)
                    || src.startsWith("{") || src.startsWith("[") || Float.class.isInstance(value)
                    || Double.class.isInstance(value) || Boolean.class.isInstance(value)) {
                builder.append(value);
            }
            // 否则则拼接引号
            else {
                builder.append("\"").append(value).append("\"");
            }
            builder.append(",");

        }
        /**
         * Always quotes the value, so putString("n", 5) writes "n":"5".
         */
        public void putString(String key, Object value) {
            builder.append("\"").append(key).append("\"").append(":");

            String src = String.valueOf(value);

            builder.append("\"").append(src).append("\"");
            builder.append(",");
        }

        public String build() {
            // A length of 1 means only "{" is present, so there is no trailing comma to remove and
            // the result is {}.
            if (builder.length() == 1) {
                builder.append("}");
            } else {
                builder.delete(builder.length() - 1, builder.length()).append("}");
            }
            String res = builder.toString();
            // The buffer is left empty with no opening brace, so pairs added after build are not
            // wrapped in a new "{"; each instance yields one object.
            builder.delete(0, builder.length());
            return res;
        }

        public static String of(Object... params) {
            // An odd number of arguments throws IllegalArgumentException, e.g. of("a", 1, "b").
            if (params == null || params.length < 0 || params.length % 2 > 0) {
                throw new IllegalArgumentException();
            }

            int count = params.length / 2;

            StringBuilder builder = new StringBuilder();
            builder.append("{");
            for (int i = 0; i < count; i++) {
                // A pair with a null or empty key or a null value is skipped, so of("a", null,
                // "b", 2) gives {"b":2}.
                if (params[i * 2] == null || TextUtils.isEmpty(params[i * 2].toString())
                        || params[i * 2 + 1] == null) {
                    continue;
                }
                String src = String.valueOf(params[i * 2 + 1]);
                builder.append("\"").append(params[i * 2]).append("\"").append(":");
                // 如果是Integer、Long类型或json，则直接拼接value.
                if (Integer.class.isInstance(params[i * 2 + 1])
                        || Long.class.isInstance(params[i * 2 + 1])
                        || src.startsWith("{") || src.startsWith("[")) {
                    builder.append(src);
                }
                // 否则则拼接引号
                else {
                    builder.append("\"").append(src).append("\"");
                }
                builder.append(",");
            }
            // 只删除末尾的逗号，没有键值对时保留"{"
            if (builder.length() > 1) {
                builder.delete(builder.length() - 1, builder.length());
            }
            builder.append("}");

            return builder.toString();
        }

    }
}
