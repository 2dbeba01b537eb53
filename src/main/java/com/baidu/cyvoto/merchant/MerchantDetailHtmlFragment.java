/*
 * Shows an HTML snippet, passed in the hosting activity's intent under the extra "html", in the
 * shared web fragment, and sets the environment title on the activity once the page finishes
 * loading.
 */
package com.baidu.cyvoto.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cyvoto.app.BNWebFragment;
import com.alvatix.R;

public class MerchantDetailHtmlFragment extends BNWebFragment {
    private static final String TAG = MerchantDetailHtmlFragment.class
            .getName();

    private String html;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The page is loaded before super.onActivityCreated runs. An empty or missing extra leaves
        // the web view blank.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            html = intent.getStringExtra("html");
            if (!TextUtils.isEmpty(html))
                webView.loadData(html, "text/html;charset=UTF-8", "utf-8");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new MerchantDetailWebViewClient();
    }

    private class MerchantDetailWebViewClient extends TGWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getActivity().setTitle(R.string.merchant_detail_environment_title);
        }

    }
}
