/*
 * Routes cache actions from components to a shared database cache. The constructor maps setItem,
 * getItem and removeItem to their action classes only when the cache service exists; without it,
 * none of these names are registered. Each action call, sync or async, first makes sure a
 * lifecycle listener is attached to the host context and then hands off to ActionManager. When
 * that context is destroyed, the listener trims the cache on a background thread and clears the
 * flag, so the next call attaches the listener again.
 */
package com.baidu.cyvoto.component.provider.cache;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.DatabaseCache;
import com.baidu.bainuo.component.service.ServiceManager2;

import org.json.JSONObject;

public class CacheProvider extends ActionManager {

    private static final String TAG = CacheProvider.class.getSimpleName();

    /**
     * True while lifecycleListener is registered with a host context. It is set by the first
     * action call and cleared in onDestroy. The flag is shared by all host contexts, so while it
     * is true no other context gets the listener.
     */
    private boolean lifecycleRegistered;
    private LifeCycleListener lifecycleListener = new HostContext.LifeCycleAdapter() {
        @Override
        public void onDestroy() {
            // The trim runs on its own thread so the database work stays off the thread that
            // delivers onDestroy. The provider is looked up again here because it may be null.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    DatabaseCache provider = ServiceManager2.getInstance().getCacheProvider();
                    if (provider != null) {
                        provider.trim();
                    }
                }
            }).start();

            // The flag is cleared before super.onDestroy so the next doAction or doActionSync
            // registers the listener with whatever host context calls next.
            lifecycleRegistered = false;
            super.onDestroy();
        }
    };

    public CacheProvider() {
        if (ServiceManager2.getInstance().getCacheProvider() != null) {
            registerActionClass("setItem", CacheWriteProvider.class);
            registerActionClass("getItem", CacheReadCompatProvider.class);
            // getItem has three readers: the compat class registered by name, plus versioned
            // readers for "2.2" and "2.7". ActionManager decides which one a given version
            // reaches.
            addVersionedAction("getItem", new CacheReadBaseProvider(), "2.2");
            addVersionedAction("getItem",new CacheReadJsonProvider(),"2.7");
            registerActionClass("removeItem", CacheRemoveProvider.class);
        }
    }

    @Override
    public void doAction(HostContext hostContext, String module, JSONObject args, Component component, String version,
            Action.ResultCallback resultCallback) {
        // Registration happens before dispatch, so the host context is watched from the first
        // action on.
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            hostContext.registerLifeCycleListener(lifecycleListener);
        }
        super.doAction(hostContext, module, args, component, version, resultCallback);
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, String module, JSONObject args, Component component,
            String version) {
        // This is the same one-time registration as in doAction, so the first call of either kind
        // attaches the listener.
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            hostContext.registerLifeCycleListener(lifecycleListener);
        }
        return super.doActionSync(hostContext, module, args, component, version);
    }

}
