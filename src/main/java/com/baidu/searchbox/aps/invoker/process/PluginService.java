/*
 * Bound service that hands each client a PluginBinderStub built on this service and, when created,
 * makes sure its process binds back to the other side. In the main process it binds
 * MegappPluginService only when megapp is supported and not yet bound. In other processes it binds
 * HostPluginService if needed, tells the host's ProcessCallback that exception handling starts in
 * this process, and installs activity lifecycle callbacks.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.megapp.ma.MAActivity.ActivityLifecycleCallbacks;
import com.baidu.searchbox.aps.base.callback.ProcessCallback;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.plugin.api.PluginInvoker;

public class PluginService extends Service {

    private static final String TAG = "PluginService";
    /**
     * Static, so it is shared by every instance in a process; the null check under the class lock
     * registers it at most once per process.
     */
    private static ActivityLifecycleCallbacks lifecycleCallbacks;
    private final ServiceProxy2.PluginBinder binder = new PluginBinderStub(this);


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing it unless it is
        // started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "onCreate: curProcessName=" + ProcessUtils.getProcessName(PluginService.this));
        }
        if (PluginInvoker.isMainProcess()) {
            if (MegappUtils.isMegappSupported()) {
                if (!PluginProcessManager.getInstance(PluginService.this).isMegappBound()) {
                    // A null callback means only the bind is requested; nothing is queued.
                    PluginProcessManager.getInstance(PluginService.this).bindMegappService(null);
                }
            }
        } else {
            if (!PluginProcessManager.getInstance(PluginService.this).isHostBound()) {
                PluginProcessManager.getInstance(PluginService.this).bindHostService(null);
            }
            // 工作于子进程，通知宿主开始在其他进程处理异常。
            ProcessCallback processCallback = PluginInvoker.getProcessCallback();
            if (processCallback != null) {
                processCallback.onStartHandleExceptionInOtherProcess();
            }
            synchronized (ActivityLifecycleCallbacks.class) {
                if (lifecycleCallbacks == null) {
                    lifecycleCallbacks = new LifecycleCallbacks(PluginService.this);
                    MAActivity.setActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        }
    }

}
