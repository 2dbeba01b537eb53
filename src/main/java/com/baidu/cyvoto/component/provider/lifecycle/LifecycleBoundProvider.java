/*
 * Sends requests through MApiProvider and ties them to the calling host context's lifecycle. The
 * first call for a given context creates a listener, registers it and records it in a weak map, so
 * later calls from that context reuse it. The listener limits priority on start, lowers it on stop
 * and aborts requests on destroy. Every call then starts the request with true as the fourth
 * argument.
 */
package com.baidu.cyvoto.component.provider.lifecycle;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Lifecycle bound MApi provider.<br/>
 * MApi request host context exit, the priority of the mapi task will bee
 * lowered.When back to foreground, the mapi task will bee limited to a max
 * priority.When Host context is destroyed, mapi task is canceled.
 */
public class LifecycleBoundProvider extends MApiProvider {
    /**
     * Keyed weakly by host context, so an entry goes away once its context is no longer strongly
     * reachable. The map is created lazily on the first action.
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
        // A context already in the map keeps its existing listener, so it is never registered
        // twice from this provider.
        HostContext.LifeCycleAdapter listener = listenerMap.get(hostContext);
        // The listener reaches the context only through this weak reference. A strong reference
        // inside a WeakHashMap value would keep its own key alive. As a result, onStart and onStop
        // may pass null once the context is collected, while onDestroy skips the abort.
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
        // The value true is the only difference from LifecycleUnboundProvider. Its meaning is
        // defined by MApiProvider.startPostRequest.
        startPostRequest(hostContext, args, resultCallback, true, component, version);
    }
}
