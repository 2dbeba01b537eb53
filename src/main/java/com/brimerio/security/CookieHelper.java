package com.brimerio.security;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Reads the cookies that the app's web views hold for a host.
 */
public class CookieHelper {
    private static CookieHelper instance;

    public static synchronized CookieHelper get(Context context) {
        if (instance == null) {
            instance = new CookieHelper();
        }
        return instance;
    }

    public String getCookie(String host) {
        try {
            return CookieManager.getInstance().getCookie("https://" + host);
        } catch (Throwable e) {
            return null;
        }
    }
}
