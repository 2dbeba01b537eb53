/*
 * Cookie manager that keeps two stores in step: each write, removal and sync goes first to the
 * superclass store and then to the web engine's CookieManager or CookieSyncManager. getCookie
 * prefers the engine's value and falls back to the superclass only when that is null or empty;
 * acceptCookie and hasCookies answer from the superclass alone. The engine managers are obtained
 * once in the constructor, using the same Context as the superclass.
 */
package com.baidu.cyvoto.component.context.webcore;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.webkit.sdk.CookieManager;
import com.baidu.webkit.sdk.CookieSyncManager;

/**
 * 底层有可能采用自己webcore系统cookie，兼容两者。
 */
public class SystemCookieManager extends BNCookieManager.DefaultCookieManager {

    private CookieSyncManager syncManager;
    private CookieManager cookieManager;

    public SystemCookieManager(Context context) {
        super(context);
        syncManager = CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
    }

    @Override
    public void sync() {
        super.sync();
        syncManager.sync();
    }

    @Override
    public void startSync() {
        super.startSync();
        syncManager.startSync();
    }

    @Override
    public void stopSync() {
        super.stopSync();
        syncManager.stopSync();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        super.setAcceptCookie(accept);
        cookieManager.setAcceptCookie(accept);
    }

    @Override
    public boolean acceptCookie() {
        return super.acceptCookie();
    }

    @Override
    public void setCookie(String url, String cookie) {
        super.setCookie(url, cookie);
        cookieManager.setCookie(url, cookie);
    }

    @Override
    public String getCookie(String url) {
        // The engine is queried twice; example: engine returns "" for a URL, so the superclass
        // cookie is returned.
        return !TextUtils.isEmpty(cookieManager.getCookie(url)) ?
                cookieManager.getCookie(url) : super.getCookie(url);
    }

    @Override
    public void removeSessionCookie() {
        super.removeSessionCookie();
        cookieManager.removeSessionCookie();
    }

    @Override
    public void removeAllCookie() {
        super.removeAllCookie();
        cookieManager.removeAllCookie();
    }

    @Override
    public boolean hasCookies() {
        // Only the superclass store is consulted, so cookies present only in the engine store are
        // not counted.
        return super.hasCookies();
    }

    @Override
    public void removeExpiredCookie() {
        super.removeExpiredCookie();
        cookieManager.removeExpiredCookie();
    }
}
