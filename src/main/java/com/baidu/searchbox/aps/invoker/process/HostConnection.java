package com.baidu.searchbox.aps.invoker.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A plug-in process's connection to the host process's service: once bound, the waiting callbacks
 * run; when the host's process dies, the plug-in process ends too.
 */
class HostConnection implements ServiceConnection {
    final PluginProcessManager manager;

    HostConnection(PluginProcessManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.mHostService = ServiceProxy2.PluginBinder.asInterface(service);
        PluginProcessManager.sHostBound = true;
        manager.executeSearchBoxCallback();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.mHostService = null;
        PluginProcessManager.sHostBound = false;
        manager.killMegappProcessIfNeed();
    }
}
