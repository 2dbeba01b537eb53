package com.baidu.rigel.util;

/**
 * Small helpers of the chat requests.
 */
public class Utils {

    /** The current time in milliseconds, as the "_t" param that keeps replies out of caches. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Escapes the five XML special characters, for text placed in an attribute of a message body. */
    public static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
