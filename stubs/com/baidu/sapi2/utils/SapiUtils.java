/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: a plain stand-in
 * that lets the app's account code run. There is no passport server: nobody signs in, and every
 * request answers its callback with a failure.
 */
package com.baidu.sapi2.utils;

import android.content.Context;

import com.baidu.android.common.util.CommonParam;

/** The pass SDK's helpers that the app calls: its cookies and the client id. */
public class SapiUtils {

    /** The passport's ptoken cookie value: no passport server gave one. */
    public static String getCookiePtoken() {
        return null;
    }

    /** A BDUSS cookie for the domain; a null bduss expires it. */
    public static String buildBDUSSCookie(String domain, String bduss) {
        return buildCookie(domain, "BDUSS", bduss);
    }

    public static String buildPtokenCookie(String domain, String ptoken) {
        return buildCookie(domain, "PTOKEN", ptoken);
    }

    private static String buildCookie(String domain, String name, String value) {
        if (value == null) {
            return name + "=;domain=" + domain + ";path=/;expires=Thu, 01 Jan 1970 00:00:00 GMT;httponly";
        }
        return name + "=" + value + ";domain=" + domain + ";path=/;httponly";
    }

    /** The device's client id (its CUID). */
    public static String getClientId(Context context) {
        return CommonParam.getCUID(context);
    }

    public static boolean getDefaultHttpsEnabled() {
        return false;
    }

    /** The passport's number for a one-text sign-up: no passport server, so none. */
    public static String getFastRegChannel(Context context) {
        return null;
    }
}
