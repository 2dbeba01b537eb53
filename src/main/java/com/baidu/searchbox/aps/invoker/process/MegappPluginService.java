package com.baidu.searchbox.aps.invoker.process;

/** The plug-in service in the plug-ins' process (manifest: process ":megapp"), which the host binds. */
public class MegappPluginService extends PluginService {
}
