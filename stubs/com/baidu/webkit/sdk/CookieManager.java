/* Stand-in for Baidu's webkit SDK (com.baidu.webkit.sdk, not served by any registry): a thin layer over Android's android.webkit. */
package com.baidu.webkit.sdk;

/** The kernel's cookie store: Android's CookieManager. */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager sys() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptThirdPartyCookies(android.webkit.WebView webView, boolean accept) {
        sys().setAcceptThirdPartyCookies(webView, accept);
    }

    public void setAcceptCookie(boolean accept) {
        sys().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return sys().acceptCookie();
    }

    public void setCookie(String url, String value) {
        sys().setCookie(url, value);
    }

    public String getCookie(String url) {
        return sys().getCookie(url);
    }

    public void removeSessionCookie() {
        sys().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        sys().removeAllCookies(null);
    }

    public void removeExpiredCookie() {
        // In this stub the call only flushes the cookie store to storage and removes no cookie,
        // unlike the SDK's call, which drops expired cookies.
        sys().flush();
    }
}
