/*
 * Stand-in for the wallet's personal plug-in host (com.baidu.personal, not served): the page in
 * front registers itself, and the host's back key goes to it.
 */
package com.baidu.personal;

public final class WalletPlugin {

    /** The page in front: it handles the back key (true: handled). */
    public interface CurrentActivityCallback {
        boolean onBackPressed();
    }

    private static CurrentActivityCallback current;

    private WalletPlugin() {
    }

    public static void setCurrentActivityCallback(CurrentActivityCallback callback) {
        current = callback;
    }

    public static CurrentActivityCallback getCurrentActivityCallback() {
        return current;
    }
}
