/*
 * Web view client for MapWebViewActivity. It shows the activity's refresh button on load or SSL
 * errors, hides it when a page finishes, and decides which links stay in the web view. Plain http
 * and https links load in place, while .apk links and other schemes are handed to the system by
 * intent, so the web view never loads those itself.
 */
package com.baidu.rigel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.rigel.util.DeviceInfo;
import com.baidu.rigel.util.Logger;

class MapWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        activity.refreshButton.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        super.onPageStarted(webview, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        activity.refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webview, handler, error);
        activity.refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.info("MapWebViewActivity", "shouldOverrideUrlLoading:" + url);
        if(TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // Any url containing ".apk" anywhere, even inside a query such as "?f=x.apk", counts as a
        // download link. It is opened externally only when the named package is not installed, and
        // is swallowed otherwise.
        if(url.contains(".apk")) {
            boolean isAppInstalled = DeviceInfo.isAppInstalled(webView.getContext(), "com.baidu.BaiduMap");
            Logger.info("MapWebViewActivity", "isAppInstalled->" + isAppInstalled);
            if(!isAppInstalled) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
            return true;
        } else if(url.startsWith("http:") || url.startsWith("https:")){
            return false;
        }
        // Any other scheme, such as tel: or an app's custom scheme, is sent as an intent that
        // carries only the uri, and the current load is stopped.
        try{
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            activity.startActivity(intent);
            activity.webView.stopLoading();
            return true;
        } catch (Exception e){//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            e.printStackTrace();
            return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
        }
    }

    MapWebViewClient(MapWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    final MapWebViewActivity activity;
}
