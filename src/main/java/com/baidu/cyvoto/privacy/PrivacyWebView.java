/*
 * Full-screen page that loads the address passed in the "url" intent extra, with JavaScript
 * enabled, and finishes when the back button or the title is tapped. A web client shows a loading
 * dialog while each page loads. Once loading is done it hides the dialog and puts the page title
 * in the title view.
 */
package com.baidu.cyvoto.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DialogUtil;
import com.alvatix.R;

public class PrivacyWebView extends Activity {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // With no intent nothing is loaded and the page stays empty.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            WebView webview = (WebView) findViewById(com.baidu.cyvoto.R.id.webview);
            webview.setWebViewClient(new PrivacyWebViewClient());
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl(url);
        }
    }

    private class PrivacyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title view is null only before onCreate assigns it.
            if (titleView != null) {
                titleView.setText(view.getTitle());
            }
            DialogUtil.dismissLoadingDialog();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start and closed in onPageFinished; the cancel handler does
            // nothing.
            DialogUtil.showLoadingDialog(PrivacyWebView.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
    }


}
