/*
 * Clears the STOKEN cookie on two hosts by overwriting it with an empty value and max-age=0, which
 * makes it expire at once. Each public method reads the current cookie string for a host through
 * BNCookieManager, and writes only when that string is non-empty and contains STOKEN. synCookies
 * performs the write. removeStoken looks up the www host names, while removeStokenByHomeButton
 * uses the leading-dot domain forms.
 */
package com.baidu.cyvoto.app.patchforcookie;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.BNCookieManager;

public class RemoveCookieImpl {

    /**
     * 同步cookie字段
     */
    private void synCookies(Context context, String domain, String value) {
        // Turns on cookie acceptance before setting the cookie, and calls sync after the write.
        BNCookieManager cookieManger = BNCookieManager.getInstance(context);
        cookieManger.setAcceptCookie(true);
        cookieManger.setCookie(domain, value);
        cookieManger.sync();
    }

    /**
     * 清除SToken
     */
    public void removeStoken() {
        String baiduCookie =
                        BNCookieManager.getInstance(BDApplication.instance()).getCookie(
                                        "www.portal.example");
        // Nothing is written when the host has no cookie or its cookies lack STOKEN.
        if (!TextUtils.isEmpty(baiduCookie) && baiduCookie.contains("STOKEN")) {
            // A cookie is identified by its name, domain and path. This value repeats path=/ and
            // the domain so that it replaces the stored STOKEN, and max-age=0 makes it expire at
            // once.
            synCookies(BDApplication.instance(), "www.portal.example",
                            "STOKEN=;path=/;max-age=0;domain=portal.example;HTTPOnly");
        }
        String otherCookie =
                        BNCookieManager.getInstance(BDApplication.instance()).getCookie(
                                        "www.shop.example");
        // Same check and overwrite for the second host.
        if (!TextUtils.isEmpty(otherCookie) && otherCookie.contains("STOKEN")) {
            synCookies(BDApplication.instance(), "www.shop.example",
                            "STOKEN=;path=/;max-age=0;domain=shop.example;HTTPOnly");
        }
    }

    /**
     * 清除SToken, 按Home键时调用
     */
    public void removeStokenByHomeButton() {

        // Same steps as removeStoken, but both the lookup and the write use the leading-dot domain
        // keys.
        String baiduCookie =
                        BNCookieManager.getInstance(BDApplication.instance()).getCookie(".portal.example");
        if (!TextUtils.isEmpty(baiduCookie) && baiduCookie.contains("STOKEN")) {
            synCookies(BDApplication.instance(), ".portal.example",
                            "STOKEN=;path=/;max-age=0;domain=portal.example;HTTPOnly");
        }
        String otherCookie =
                        BNCookieManager.getInstance(BDApplication.instance()).getCookie(".shop.example");
        if (!TextUtils.isEmpty(otherCookie) && otherCookie.contains("STOKEN")) {
            synCookies(BDApplication.instance(), ".shop.example",
                            "STOKEN=;path=/;max-age=0;domain=shop.example;HTTPOnly");
        }
    }
}
