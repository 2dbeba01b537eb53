/*
 * Sends requests through MApiProvider with the same per-context listener scheme as
 * LifecycleBoundProvider: limit priority on start, lower it on stop, abort on destroy. One
 * listener is created and registered for each host context and remembered in a weak map. The
 * request itself is started with false as the fourth argument.
 */
package com.baidu.cyvoto.component.provider.lifecycle;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * MApi provider that follows the host context's lifecycle like
 * {@link LifecycleBoundProvider}, but passes false to startPostRequest.
 */
public class LifecycleUnboundProvider extends MApiProvider {

    /**
     * Created on first use and keyed weakly by host context, so entries disappear with unreachable
     * contexts.
     */
    private WeakHashMap<HostContext, HostContext.LifeCycleAdapter> listenerMap = null;

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void handleAction(final HostContext hostContext, JSONObject args, final Action.ResultCallback resultCallback,
            Component component, String version) {
        if (listenerMap == null) {
            listenerMap = new WeakHashMap<HostContext, HostContext.LifeCycleAdapter>();
        }
        // Reusing the stored listener keeps a context from being registered more than once by this
        // provider.
        HostContext.LifeCycleAdapter listener = listenerMap.get(hostContext);
        // The weak reference keeps the map value from holding its own key alive. Callbacks may see
        // null after the context is collected, and onDestroy then skips the abort.
        final WeakReference<HostContext> weakContext = new WeakReference<HostContext>(hostContext);
        if (listener == null) {
            listener = new HostContext.LifeCycleAdapter() {

                @Override
                public void onStart() {
                    super.onStart();
                    limitPriority(weakContext.get());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    lowerPriority(weakContext.get());
                }

                @Override
                public void onDestroy() {
                    HostContext context = weakContext.get();
                    if (context != null) {
                        abortRequests(context);
                    }
                }

            };

            hostContext.registerLifeCycleListener(listener);
            listenerMap.put(hostContext, listener);
        }
        // Passing false is what separates this provider from LifecycleBoundProvider, whose
        // otherwise identical call passes true.
        startPostRequest(hostContext, args, resultCallback, false, component, version);
    }
}
