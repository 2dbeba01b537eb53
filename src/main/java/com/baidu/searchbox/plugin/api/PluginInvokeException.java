package com.baidu.searchbox.plugin.api;

/** A plug-in's call that the host cannot serve (no such ability or method). */
public class PluginInvokeException extends Exception {

    public PluginInvokeException(String message) {
        super(message);
    }
}
