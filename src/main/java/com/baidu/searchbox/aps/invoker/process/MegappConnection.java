package com.baidu.searchbox.aps.invoker.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The host process's connection to the plug-in process's service: once bound, the waiting
 * callbacks run; when that process dies unasked, it is started again.
 */
class MegappConnection implements ServiceConnection {
    final PluginProcessManager manager;

    MegappConnection(PluginProcessManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.mMegappService = ServiceProxy2.PluginBinder.asInterface(service);
        PluginProcessManager.sMegappBound = true;
        manager.executeMegappCallback();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.mMegappService = null;
        PluginProcessManager.sMegappBound = false;
        if (!manager.mConfirmKillMegappProcess) {
            manager.bindOtherProcessIfNeed();
        }
    }
}
