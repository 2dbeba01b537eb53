/* Stand-in for Baidu's browser kernel SDK (sailor, not served by any registry): a thin layer over Android's WebView; no T7 kernel here. */
package com.baidu.browser.sailor;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

public class BdSailorWebBackForwardList {
    private final WebBackForwardList list;

    public BdSailorWebBackForwardList(WebBackForwardList list) {
        this.list = list;
    }

    public WebHistoryItem getCurrentItem() {
        return list.getCurrentItem();
    }
}
