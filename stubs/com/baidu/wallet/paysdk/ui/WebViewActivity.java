/* Stand-in for the wallet SDK's web page screen (com.baidu.wallet.paysdk, not served): Android's WebView on the extra "jump_url". */
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        String url = getIntent().getStringExtra("jump_url");
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
