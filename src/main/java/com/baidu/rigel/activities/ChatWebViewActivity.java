/*
 * Shows a titled web page in a full-screen activity. onCreate reads the "title" and "url" extras,
 * and only when a url is present does initWebView configure the DuWebView, attach a
 * ChatWebViewClient and load the page. The stored url is reused by the refresh button, and the
 * back control or back key closes the activity.
 */
package com.baidu.rigel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.widget.DuWebView;

public class ChatWebViewActivity extends Activity implements View.OnClickListener {

    Button refreshButton;
    private DuWebView webView;
    private String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Window features must be requested before setContentView below, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden on entry and resizes the layout when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
          | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        setContentView(R.layout.chat_webview_layout);

        webView = (DuWebView) findViewById(R.id.content_wv);
        TextView titleTextView = (TextView) findViewById(R.id.chat_title_tv);
        refreshButton = (Button) findViewById(R.id.refersh_btn);
        findViewById(R.id.back_ll).setOnClickListener(this);
        findViewById(R.id.refersh_btn).setOnClickListener(this);
        
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        if(title!=null) {
            titleTextView.setText(title);
        }
        // Without a url the web view is left unconfigured and nothing is loaded.
        if(url!=null) {
            this.url = url;
            initWebView();
        }
    }

    private void initWebView()
    {
        // Refresh starts hidden each time the page is set up.
        refreshButton.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes every load, refreshes included, go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 移除JavaScriptInterface，防止远程代码执行
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setWebViewClient(new ChatWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_ll) {
            finish();
        } else if (v.getId() == R.id.refersh_btn) {
            // Reloads the url saved in onCreate, not whatever page is currently shown.
            webView.loadUrl(url);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity instead of stepping back through web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
