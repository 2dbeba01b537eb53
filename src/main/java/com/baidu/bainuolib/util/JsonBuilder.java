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

        /**
         * Numbers, booleans and any value whose text starts with { or [ are written bare.
         * Everything else is quoted, so put("a", null) writes "a":"null".
         */
        public void put(String key, Object value) {
            sb.append("\"").append(key).append("\"").append(":");
            String val = String.valueOf(value);
            if (Integer.class.isInstance(value)
                    || Long.class.isInstance(value)
                    || val.startsWith("{")
                    || val.startsWith("[")
                    || Float.class.isInstance(value)
                    || Double.class.isInstance(value)
                    || Boolean.class.isInstance(value)) { // 不需要添加引号的
                sb.append(value);
            } else {
                sb.append("\"").append(value).append("\"");
            }
            sb.append(",");
        }

        /**
         * Drops the trailing comma, and with no put gives {}. The buffer is emptied afterwards, so
         * call this once.
         */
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
