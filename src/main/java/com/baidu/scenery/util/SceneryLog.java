/*
 * Thin wrappers over android.util.Log. The one-argument forms use the tag "scenery", and "" + msg
 * turns a null message into "null".
 */
package com.baidu.scenery.util;

import android.util.Log;

public class SceneryLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void debug(String msg) {
        debug("scenery", "" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void error(String msg) {
        error("scenery", "" + msg);
    }
}
