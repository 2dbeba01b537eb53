/*
 * Renders a throwable's full printed stack trace, causes included, as a string. Null gives an
 * empty string.
 */
package com.baidu.bainuolib.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {
    public static String getStackTraceString(Throwable tr) {
        return tr == null ? "" : getStackTraceInner(tr);
    }

    private static String getStackTraceInner(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }
}
