/*
 * Feeds WebView load progress into the bar owned by a DuWebView through that view's
 * package-private progressBar field, which DuWebView creates before it installs this client. Both
 * overridden callbacks end by handing on to the base WebChromeClient.
 */
package com.baidu.rigel.widget;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DuWebChromeClient extends WebChromeClient {
    final DuWebView webView;
    public DuWebChromeClient(DuWebView webView) {
        super();
        this.webView=webView;  
        
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {  

        // At 100 the bar hides. Any lower value first unhides it if an earlier finished load hid
        // it, so each new load shows the bar again.
        if(newProgress==100){  

            webView.progressBar.setVisibility(View.GONE);
        }else{
            if(webView.progressBar.getVisibility()==View.GONE)
                webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);

    }
    }
