/*
 * Loads the native scheme-patch library on class initialization and exposes its patch function.
 */
package com.baidu.schema;

public class SchemePatch {
    static {
        System.loadLibrary("scheme-patch");
    }

    public static native int patch(String s, String n, String p);
}
