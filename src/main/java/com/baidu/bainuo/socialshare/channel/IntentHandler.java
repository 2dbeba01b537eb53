/*
 * Takes an Intent routed back to a channel; WeiboChannel registers itself with ShareCallbackHub as
 * one.
 */
package com.baidu.bainuo.socialshare.channel;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
