/*
 * Shows a titled web page in its own activity, as the chat web view does, but routes navigation
 * through MapWebViewClient. onCreate reads the "title" and "url" extras and configures and loads
 * the page only when a url is given. webView and refreshButton are package-private so the client
 * can stop loads and toggle the button, which reloads the saved url.
 */
package com.baidu.rigel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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

public class MapWebViewActivity extends Activity implements View.OnClickListener {
    DuWebView webView;
    Button refreshButton;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the platform rejects the feature request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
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
        if (title != null) {
            titleTextView.setText(title);
        }
        if (url != null) {
            this.url = url;
            initWebView();
        }
    }


    private void initWebView() {
        // Hidden until MapWebViewClient reports a load or SSL error.
        refreshButton.setVisibility(View.GONE);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Below KitKat the default cache mode is kept. From KitKat on, cached copies are used even
        // when stale, and the network is used only when nothing is cached.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 移除JavaScriptInterface，防止远程代码执行
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new MapWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_ll) {
            finish();
        } else if (v.getId() == R.id.refersh_btn) {
            // Reloads the url given at launch after a failure; a successful finish hides the
            // button again.
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity instead of going back in web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
