package com.baidu.cyvoto.login;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings the sign-in pages' web views get before they load: the passport's pages run scripts and
 * keep their state in DOM storage.
 */
public class WebpProxyConfig {

    public static void addCustomView(Activity activity, WebView view) {
        if (activity == null || view == null) {
            return;
        }
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
