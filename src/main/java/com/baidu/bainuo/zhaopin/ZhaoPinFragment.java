/*
 * Shows the web page named by the url query parameter of the activity's launch link in a WebView
 * that is created in onCreateView. onActivityCreated reads the link, sets the title and loads the
 * page, or closes the activity when there is no url. The back key walks the WebView's history
 * before the activity handles it, and the view is destroyed with the fragment's view.
 */
package com.baidu.bainuo.zhaopin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cyvoto.app.BNFragment;

/**
 * The jobs page (route zhaopin): the web page that the link's url parameter names, titled by its
 * title parameter; links inside it stay in the page. A link without a url closes the page.
 */
public class ZhaoPinFragment extends BNFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes the WebView load followed links itself instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webView is already set when loadUrl is reached.
        Uri link = getActivity().getIntent().getData();
        String url = link == null ? null : link.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            finishAttachedActivity();
            return;
        }
        String title = link.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // False lets the hosting activity handle the back key once there is no page to go back to.
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Nulled so onBackPressed skips a destroyed WebView.
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return "ZhaoPin";
    }
}
