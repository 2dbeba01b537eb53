package com.baidu.augmentreality.spirit;

import android.content.Context;
import android.webkit.WebView;

/** The spirit page's web view (help and prize pages over the camera). */
public class ARWebView extends WebView {
    public ARWebView(Context context) {
        super(context);
    }
}
