package com.baidu.searchbox.aps.invoker.process;

/** The plug-in service in the host's process, which a plug-in's process binds. */
public class HostPluginService extends PluginService {
}
