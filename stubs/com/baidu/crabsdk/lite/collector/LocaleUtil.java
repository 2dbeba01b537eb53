package com.baidu.crabsdk.lite.collector;

import java.util.Locale;

/** Stand-in for the crash SDK's (not served) locale collector. */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }
}
