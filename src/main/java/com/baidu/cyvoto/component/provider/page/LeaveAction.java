/*
 * Tells a script when its page is left. For each host context, one lifecycle listener is
 * registered, and on back or stop it answers the callback most recently stored for that context
 * with success. Later calls from the same context only replace the stored callback. The entry is
 * removed when the context is destroyed.
 */
package com.baidu.cyvoto.component.provider.page;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.util.WeakHashMap;

import org.json.JSONObject;

public class LeaveAction extends Action {

    /**
     * Holds one callback per context, with the context as a weak key.
     */
    private WeakHashMap<HostContext, ResultCallback> callbacksByContext = new WeakHashMap<>();

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(final HostContext context, JSONObject args, final ResultCallback callback, Component fromComponent, String fromJS) {
        if (context != null) {
            // The listener is registered once per context and answers the latest callback.
            boolean registered = callbacksByContext.containsKey(context);
            callbacksByContext.put(context, callback);
            if (registered) {
                return;
            }
            HostContext.LifeCycleAdapter cycleListener = new HostContext.LifeCycleAdapter() {
                @Override
                public boolean onBack() {
                    // The success result carries no data, so the script cannot tell a back event
                    // from a stop.
                    callbacksByContext.get(context).onResult(ActionResult.success());
                    return false;
                }

                @Override
                public void onStop() {
                    callbacksByContext.get(context).onResult(ActionResult.success());
                }

                @Override
                public void onDestroy() {
                    try {
                        callbacksByContext.remove(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            context.registerLifeCycleListener(cycleListener);
        }
    }
}
