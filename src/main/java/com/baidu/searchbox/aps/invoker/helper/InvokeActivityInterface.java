package com.baidu.searchbox.aps.invoker.helper;

import android.content.Intent;

/**
 * The host's side of its invoke activity: the host reads its own extras from the intent, may
 * handle the intent itself, and finishes the activity when the call is done.
 */
public interface InvokeActivityInterface {

    /** The host's extras of the intent, handed on with the call (may be null). */
    Object[] parseExtraInHost(Intent intent);

    /** The host may change the intent's parsed extras. */
    void parseExtraInHost(Intent intent, PluginInvokeActivityHelper.BaseExtra baseExtra);

    /** True when the host has handled the intent itself: nothing is invoked. */
    boolean handleActionInHost(Intent intent, PluginInvokeActivityHelper.BaseExtra baseExtra, Object[] hostExtra);

    void finish();
}
