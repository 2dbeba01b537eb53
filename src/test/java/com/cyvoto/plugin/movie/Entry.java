package com.cyvoto.plugin.movie;

import android.content.Context;

import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/**
 * The movie plug-in of the shop server's plug-in list (its command "打开" names Entry.open), as a
 * plug-in would be: its method asks the host's sign-in ability (manager 2) for the account and
 * answers with it.
 */
public class Entry {

    public static String open(Context context, String from, String params, InvokeListener[] listeners) {
        return String.valueOf(PluginInvoker.invokeHost(2, "getBoxAccount", new Class[0], new Object[0],
                "com.cyvoto.plugin.movie"));
    }
}
