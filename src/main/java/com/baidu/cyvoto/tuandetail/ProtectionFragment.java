/*
 * Shows a web page whose address comes from the "ProtectionUrl" query parameter of the host
 * activity's intent data, in a WebView with JavaScript and zoom controls turned on. doCreateView
 * accepts only a non-empty http or https address, inflates the layout, configures the WebView and
 * starts the load. initWebViewClient then attaches a client that turns tel: links into calls and
 * shows a no-network panel with a tap-to-retry on load errors. The url, view and webView fields
 * set in doCreateView are shared with those callbacks.
 */
package com.baidu.cyvoto.tuandetail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.city.NetworkUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

public class ProtectionFragment extends NoMVCFragment {
    private WebView webView;
    /**
     * Address kept for the retry handler; null when creation stops early.
     */
    private String url;
    private View view;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        // Without intent data the fragment goes back and returns no view.
        if (uri == null) {
            this.back();
            return null;
        }
        url = uri.getQueryParameter("ProtectionUrl");
        if (ValueUtil.isEmpty(uri.getQueryParameter("ProtectionUrl")) || !URLUtil.isNetworkUrl(url)) {
            this.back();
            return null;
        }
        view = inflater.inflate(R.layout.tuan_detail_protection_fragment, null);
        webView = (WebView) view.findViewById(R.id.txtProtectionWebView);
        UiUtil.fixWebViewBug(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // removeJavascriptInterface is available from API 11 only; the three names are built-in
        // interfaces that some platform versions attach to every WebView, removed so page scripts
        // cannot call them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.loadUrl(uri.getQueryParameter("ProtectionUrl"));
        initWebViewClient();
        return view;
    }

    private void initWebViewClient() {

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("tel:")) {
                    String telNum = url.substring("tel:".length());
                    if (telNum != null && telNum.length() > 0) {
                        UiUtil.makeCall(getActivity(), telNum);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // ProtectionFragment.this.view is the inflated root, reached this way because the
                // view parameter hides it; null means no layout exists.
                if (ProtectionFragment.this.view != null) {
                    final RelativeLayout noNetView = (RelativeLayout) ProtectionFragment.this.view.findViewById(R.id.webNoNet);
                    noNetView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    View tipsEventView = noNetView.findViewById(R.id.page_tip_eventview);
                    // A fresh listener replaces any earlier one on every error; the url it reloads
                    // is the fragment field, not failingUrl.
                    tipsEventView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Still offline keeps the panel visible; once connected the panel
                            // hides and the page loads again.
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                webView.setVisibility(View.GONE);
                                noNetView.setVisibility(View.VISIBLE);
                            } else {
                                noNetView.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                            }
                        }
                    });

                }
            }

        };
        webView.setWebViewClient(webViewClient);
    }


    @Override
    protected String getPageName() {
        return "TuanDetailReputation";
    }
}
