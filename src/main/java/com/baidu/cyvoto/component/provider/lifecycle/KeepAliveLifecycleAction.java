/*
 * Sends every request to startGetRequest with its flag set to true and ties each HostContext's
 * requests to that context's lifecycle. On start it calls limitPriority, on stop lowerPriority,
 * and on destroy abortRequests. The listener map is per instance and is created on the first
 * handleAction call.
 */
package com.baidu.cyvoto.component.provider.lifecycle;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Sends each request through startGetRequest and registers at most one lifecycle listener per
 * HostContext, so start, stop and destroy act on that context's requests.
 */
public class KeepAliveLifecycleAction extends MApiProvider {
    /**
     * Keys are held weakly, so a context's entry can vanish once nothing else references the
     * context. A present entry means a listener is already registered for that context.
     */
    private WeakHashMap<HostContext, HostContext.LifeCycleAdapter> listeners = null;

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void handleAction(HostContext context, JSONObject params, Action.ResultCallback callback
            , Component component, String pageName) {
        if (this.listeners == null) {
            listeners = new WeakHashMap<HostContext, HostContext.LifeCycleAdapter>();
        }

        HostContext.LifeCycleAdapter listener = listeners.get(context);
        // The listener reaches the context only through this weak reference. A WeakHashMap value
        // that strongly referenced its own key would keep that key, and its entry, from ever being
        // cleared.
        WeakReference<HostContext> hostRef = new WeakReference<HostContext>(context);

        // Registers a lifecycle listener only once per host context
        if (listener == null) {
            listener = new HostContext.LifeCycleAdapter() {
                @Override
                public void onStart() {
                    super.onStart();
                    KeepAliveLifecycleAction.this.limitPriority(hostRef.get());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    KeepAliveLifecycleAction.this.lowerPriority(hostRef.get());
                }

                @Override
                public void onDestroy() {
                    // The context may already have been collected, so abortRequests runs only
                    // while it is still reachable.
                    HostContext h = hostRef.get();
                    if (h != null) {
                        KeepAliveLifecycleAction.this.abortRequests(h);
                    }
                }
            };
            context.registerLifeCycleListener(listener);
            listeners.put(context, listener);
        }

        startGetRequest(context, params, callback, true, component, pageName);
    }
}
