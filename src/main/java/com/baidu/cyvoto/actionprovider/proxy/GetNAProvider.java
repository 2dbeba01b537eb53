/*
 * Handles the getNA action by starting a GET request through the proxy-aware ProxyProvider, after
 * first tying the request's host context to this provider's lifecycle hooks. Each context gets one
 * listener, which raises request priority on start, lowers it on stop and aborts the context's
 * requests on destroy.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 负责getNA请求.
 */
public class GetNAProvider extends ProxyProvider {

    /**
     * Keyed weakly by context, so an entry drops out once its context is collected; the map itself
     * is created on the first action.
     */
    private WeakHashMap<HostContext, HostContext.LifeCycleAdapter> lifecycleListeners = null;

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void handleAction(final HostContext hostContext, JSONObject json, Action.ResultCallback callback, Component component, String url) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new WeakHashMap<>();
        }
        HostContext.LifeCycleAdapter listener = lifecycleListeners.get(hostContext);
        // The listener holds the context only weakly, because a WeakHashMap value that strongly
        // referenced its own key would keep the entry alive for good.
        final WeakReference<HostContext> contextRef = new WeakReference<HostContext>(hostContext);
        if (listener == null) {
            listener = new HostContext.LifeCycleAdapter() {
                @Override
                public void onStart() {
                    super.onStart();
                    GetNAProvider.this.limitPriority(contextRef.get());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    GetNAProvider.this.lowerPriority(contextRef.get());
                }

                @Override
                public void onDestroy() {
                    HostContext temp = contextRef.get();
                    if (temp != null) {
                        GetNAProvider.this.abortRequests(temp);
                    }
                }
            };
            hostContext.registerLifeCycleListener(listener);
            lifecycleListeners.put(hostContext, listener);
        }

        // Identical to GetProvider except that false is passed as the fourth argument instead of
        // true.
        startGetRequest(hostContext, json, callback, false, component, url);
    }
}
