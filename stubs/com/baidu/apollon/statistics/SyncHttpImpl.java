/* Stand-in for the wallet SDK base's statistics sender (com.baidu.apollon, not served): sends one request, true when it went through. */
package com.baidu.apollon.statistics;

import android.content.Context;

import java.util.Map;

public interface SyncHttpImpl {
    boolean send(Context context, int method, String url, Map<String, String> postData);
}
