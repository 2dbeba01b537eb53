/*
 * Stands in for the smart-app (swan) engine's launcher, a host program of its own that no registry
 * serves: a plain stand-in that lets the app's code run. There is no engine, so no smart app opens;
 * the launch is only logged.
 */
package com.baidu.swan.launcher;

import android.util.Log;

public final class SwanLauncher {
    private SwanLauncher() {
    }

    /** Would open the smart app of a {@code baiduboxapp://swan/...} link; here nothing opens. */
    public static void launch(String uri) {
        Log.i("SwanLauncher", "no smart-app engine: " + uri);
    }
}
