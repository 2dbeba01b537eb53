/*
 * Copies the current login state into the WebView cookie store. sync reads the session's bduss and
 * ptoken. It continues only when bduss is absent or differs from the last value written. It then
 * builds a BDUSS cookie for each of four sites, plus ptoken cookies for two passport hosts when a
 * ptoken exists. writeCookies stores them along with a cuid cookie. init registers sync to run
 * after every successful logout.
 */
package com.baidu.cyvoto.cookie;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.webkit.sdk.CookieManager;
import com.baidu.webkit.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 实现登录态业务域通用Cookie同步
 *
 */
public class CookieSync {

    /**
     * Last bduss written. A repeat sync with the same value writes nothing, and a null bduss
     * always writes.
     */
    @Nullable
    private static String lastBduss;

    public static void init() {
        SapiAccountManager.registerGlobalAuthorizationListener(new SapiAccountManager.GlobalAuthorizationListener() {
            @Override
            public void onLogoutSuccess(SapiAccount account) {
                sync();
            }
        });
    }

    /**
     * 同步Cookie
     */
    public static void sync() {
        String bduss = null;
        String ptoken = null;
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            bduss = session.bduss;
            ptoken = SapiUtils.getCookiePtoken();
        }

        // For example, at first login lastBduss is null and bduss is set, so cookies are written.
        // A second call with the same bduss skips. After logout bduss is null, and cookies are
        // written on every call.
        if (bduss == null || !bduss.equals(lastBduss)) {
            lastBduss = bduss;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            String[] domains = {"baidu.com", "hao123.com" ,"alvatix.com", "baifubao.com"};
            for (String domain : domains) {
                nameValuePairs.add(new BasicNameValuePair("https://www." + domain, SapiUtils.buildBDUSSCookie(domain, bduss)));
            }

            String[] ptokenDomain = {"wappass.baidu.com", "passport.baidu.com"};
            // ptoken cookies are added only when a ptoken exists.
            if (!TextUtils.isEmpty(ptoken)) {
                for (String domain : ptokenDomain) {
                    nameValuePairs.add(new BasicNameValuePair("https://www." + domain, SapiUtils.buildPtokenCookie(domain, ptoken)));
                }

            }

            writeCookies(BNApplication.getInstance(), nameValuePairs);

        }
    }


    /**
     * 写入 Webview Cookie
     * 向webview写入公用的cookie
     */
    private static void writeCookies(Context context, List<NameValuePair> listNV) {
        try {
            // createInstance must run before CookieSyncManager.getInstance, which the final sync
            // step uses.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // 允许接受 Cookies
            cookieManager.setAcceptCookie(true);
            SapiConfiguration sapiConfiguration = SapiAccountManager.getInstance().getSapiConfiguration();
            // Fills a missing clientId once; the value stays in the shared configuration for later
            // calls.
            if (TextUtils.isEmpty(sapiConfiguration.clientId)) {
                sapiConfiguration.clientId = SapiUtils.getClientId(context);
            }
            String wapUrl = sapiConfiguration.environment.getWap(SapiUtils.getDefaultHttpsEnabled());
            // Strips the scheme, then any colon followed by 1 to 4 digits, so host:8443 becomes
            // host and the cookie gets a bare domain.
            wapUrl = wapUrl.replace("http://", "").replace("https://", "");
            wapUrl = wapUrl.replaceAll("(:[0-9]{1,4})?", "");
            String cuidCookie = "cuid=" + sapiConfiguration.clientId + ";domain=" + wapUrl + ";path=/;httponly";
            cookieManager.setCookie(sapiConfiguration.environment.getWap(SapiUtils.getDefaultHttpsEnabled()), cuidCookie);

            if (listNV != null) {
                for (NameValuePair pair : listNV){
                    // Pairs with an empty URL or cookie string are skipped.
                    if (!TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())){
                        cookieManager.setCookie(pair.getName(), pair.getValue());
                    }
                }
            }

            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            // Any Throwable, including from the SDK calls, is printed and swallowed, so
            // writeCookies never throws.
            e.printStackTrace();
        }
    }

}
