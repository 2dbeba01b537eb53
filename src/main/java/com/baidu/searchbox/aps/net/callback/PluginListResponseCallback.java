package com.baidu.searchbox.aps.net.callback;

import com.baidu.searchbox.aps.net.PluginList;

import java.util.List;

/** Gets the plug-in list's answer: the HTTP code, the request's info and the list (null on failure). */
public interface PluginListResponseCallback {
    void onResponse(int code, List info, PluginList response);
}
