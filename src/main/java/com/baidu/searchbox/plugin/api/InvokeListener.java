package com.baidu.searchbox.plugin.api;

/**
 * What the host hands a plug-in method along with its call: the plug-in asks it with a string and
 * gets the host's answer.
 */
public interface InvokeListener {
    String onExecute(String params);
}
