/*
 * Handles a component action exactly as the plain provider does, but starts its POST request with
 * the runloop flag on. Each host context gets one lifecycle listener, registered on first use:
 * start limits priority, stop lowers it and destroy aborts the context's requests. A WeakHashMap
 * keyed by context holds these listeners, and each listener reaches its context only through a
 * weak reference.
 */
package com.baidu.cyvoto.actionprovider.httpnew;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 支持runloop的RunLoopHttpRequest Provider
 *
 */
public class RunloopHttpProvider extends NopHttpProvider {

    /**
     * Created lazily and filled only when a context has no listener yet.
     */
    private WeakHashMap<HostContext, HostContext.LifeCycleAdapter> lifecycleListeners = null;

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void handleAction(HostContext hostContext, JSONObject params, Action.ResultCallback callback,
                             Component component, String action) {

        if (lifecycleListeners == null) {
            lifecycleListeners = new WeakHashMap<>();
        }

        HostContext.LifeCycleAdapter adapter = lifecycleListeners.get(hostContext);

        // A weak reference stops the listener, a map value, from keeping its key reachable.
        final WeakReference<HostContext> contextRef = new WeakReference<>(hostContext);

        if (adapter == null) {
            adapter = new HostContext.LifeCycleAdapter() {
                @Override
                public void onStart() {
                    super.onStart();
                    limitPriority(contextRef.get());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    lowerPriority(contextRef.get());
                }

                @Override
                public void onDestroy() {
                    HostContext context = contextRef.get();
                    if (context != null) {
                        abortRequests(context);
                    }
                }
            };
            hostContext.registerLifeCycleListener(adapter);
            lifecycleListeners.put(hostContext, adapter);
        }
        // The true argument runs this request with the runloop on.
        startPostRequest(hostContext, params, callback, true, component, action);

    }
}
