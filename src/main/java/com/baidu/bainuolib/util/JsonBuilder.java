/*
 * Builds the text of a single-level JSON object by appending key and value pairs to a
 * StringBuilder. A writer starts with an opening brace, and each put adds a pair followed by a
 * comma. build replaces the last comma with a closing brace and then clears the buffer, so each
 * writer yields one object.
 */
package com.baidu.bainuolib.util;

public class JsonBuilder {

    public static JsonObjectWriter create() {
        return new JsonObjectWriter();
    }

    public static class JsonObjectWriter {

        private StringBuilder sb;

        public JsonObjectWriter() {
            sb = new StringBuilder();
            start();
        }

        private void start() {
            sb.append("{");
        }

        public void put(String key, Object value) {
            sb.append("\"").append(escape(String.valueOf(key))).append("\"").append(":");
            String val = String.valueOf(value);
            // Numbers, booleans and any value whose text begins with { or [ are written raw, the
            // latter taken to be JSON already. Everything else is quoted and escaped, so a null
            // value becomes "null" in quotes and a String like {x is written unquoted.
            if (Integer.class.isInstance(value)
                    || Long.class.isInstance(value)
                    || val.startsWith("{")
                    || val.startsWith("[")
                    || Float.class.isInstance(value)
                    || Double.class.isInstance(value)
                    || Boolean.class.isInstance(value)) { // 不需要添加引号的
                sb.append(value);
            } else {
                sb.append("\"").append(escape(val)).append("\"");
            }
            sb.append(",");
        }

        private static String escape(String s) {
            StringBuilder out = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c == '\n') {
                    out.append("\\n");
                } else if (c == '\r') {
                    out.append("\\r");
                } else if (c == '\t') {
                    out.append("\\t");
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        public String build() {
            if (sb.length() == 1) {
                sb.append("}");
            } else {
                sb.delete(sb.length() - 1, sb.length()).append("}");
            }
            String ret = sb.toString();
            sb.delete(0, sb.length());
            return ret;
        }

    } // JsonObjectWriter

}
