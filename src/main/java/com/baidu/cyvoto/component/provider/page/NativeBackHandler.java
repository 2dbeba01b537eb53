/*
 * Keeps one BackListener per host context in a WeakHashMap and registers it as that context's
 * life-cycle listener. Each listener stores a callback and a page key, made of the component ID
 * joined with the page name. Its onBack reports success to the callback only when the context's
 * current page key matches the stored one. Repeated calls for the same context update the callback
 * and key instead of adding listeners, and unregister detaches and forgets the listener.
 */
package com.baidu.cyvoto.component.provider.page;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class NativeBackHandler extends Action {
    static final String TAG = NativeBackHandler.class.getName();
    /**
     * Keys are held weakly, so an entry disappears once its context is collected. The listener
     * keeps only a weak reference back to the context, because a strong one held by the value
     * would keep the key alive.
     */
    private WeakHashMap<HostContext, BackListener> listeners;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject params,
            final ResultCallback callback, Component comp, String remoteHandlerName) {
        if (hostContext != null) {
            if (listeners == null) {
                listeners = new WeakHashMap<HostContext, BackListener>();
            }
            BackListener listener = listeners.get(hostContext);
            if (listener == null) {
                listener = new BackListener(callback, pageKey(getComponent(hostContext), this.getPageName(hostContext)), hostContext) {
                    @Override
                    public boolean onBack() {
                        // 判断指定页面是否为当前页面
                        HostContext context = this.contextRef == null ? null : this.contextRef.get();
                        if (context == null) {
                            // 此页面已释放
                            return false;
                        }
                        String key = pageKey(context.getComp(), context.getCompPage());
                        if (key.equals(pageNameKey)) {
                            Log.d(TAG, "going to html page from native.");
                            this.callback.onResult(ActionResult.success());
                            return true;
                        } else {
                            Log.d(TAG, "now pageNameKey:" + key + " need pageName:" + pageNameKey);
                            return false;
                        }
                    }
                };
                listeners.put(hostContext, listener);
                hostContext.registerLifeCycleListener(listener);
            } else {
                listener.callback = callback;
                // Here the key is rebuilt from the context's current page, so a later call moves
                // the match to that page.
                listener.pageNameKey = pageKey(hostContext.getComp(), hostContext.getCompPage());
            }

        }
    }

    /**
     * Concatenates the component ID and page name with no separator and treats a null name as
     * empty. For example, ID c1 and page /list give c1/list, and no component with a null page
     * gives an empty key.
     */
    final String pageKey(Component comp, String compPage) {
        String pageName;
        if (comp != null) {
            pageName = comp.getID() + (compPage == null ? "" : compPage);
        } else {
            pageName = compPage == null ? "" : compPage;
        }
        return pageName;
    }

    private Component getComponent(HostContext host) {
        return host == null ? null : host.getComp();
    }

    private String getPageName(HostContext host) {
        return host == null ? "" : host.getCompPage();
    }

    public void unregister(HostContext hostContext) {
        if (listeners != null && listeners.containsKey(hostContext)) {
            hostContext.removeLifeCycleListener(listeners.get(hostContext));
            listeners.remove(hostContext);
        }
    }

    class BackListener extends HostContext.LifeCycleAdapter {
        ResultCallback callback;
        String pageNameKey;
        WeakReference<HostContext> contextRef;

        BackListener(ResultCallback callback, String pageNameKey, HostContext host) {
            super();
            this.callback = callback;
            this.pageNameKey = pageNameKey;
            this.contextRef = new WeakReference<HostContext>(host);
        }
    }

}
