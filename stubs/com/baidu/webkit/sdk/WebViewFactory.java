/* Stand-in for Baidu's webkit SDK (com.baidu.webkit.sdk, not served by any registry): a thin layer over Android's android.webkit. */
package com.baidu.webkit.sdk;

import android.content.Context;

/** The kernel loader. Only the system WebView is here, so there is nothing to load. */
public class WebViewFactory {
    public static void initOnAppStart(Context context, boolean sync) {
    }
}
