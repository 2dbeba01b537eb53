/*
 * Forwards each lifecycle event of plug-in activities to the host's ProcessCallback, with the
 * activity and any Bundle passed through. Each method fetches the callback from PluginInvoker
 * again and passes false as the last argument. When no callback is registered, the event is
 * dropped.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.searchbox.aps.base.callback.ProcessCallback;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/** The plug-in activities' lives in a plug-in process, told to the host's ProcessCallback (not in the host). */
class LifecycleCallbacks implements MAActivity.ActivityLifecycleCallbacks {
    final PluginService service;

    LifecycleCallbacks(PluginService service) {
        this.service = service;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The callback is fetched on every event rather than kept in a field, so one registered
        // after this object was built is still reached.
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            callback.onPluginActivityCreated(activity, savedInstanceState, false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            callback.onPluginActivityStarted(activity, false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            callback.onPluginActivityResumed(activity, false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            callback.onPluginActivityPaused(activity, false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            callback.onPluginActivityStopped(activity, false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            // outState is handed over as the same Bundle object, so anything the host's callback
            // puts into it lands in the state the activity saves.
            callback.onPluginActivitySaveInstanceState(activity, outState, false);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ProcessCallback callback = PluginInvoker.getProcessCallback();
        if (callback != null) {
            callback.onPluginActivityDestroyed(activity, false);
        }
    }
}
