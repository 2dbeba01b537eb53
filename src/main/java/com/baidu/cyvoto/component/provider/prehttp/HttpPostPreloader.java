/*
 * Preloads an HTTP POST through the post action of the http action manager, using
 * LifecycleBoundProvider when no suitable MApiProvider is registered. On each handleAction, the
 * HostContext gets a single destroy listener, added the first time it is seen, that aborts its
 * pending requests. The call then goes to startPostRequest with true as its flag, unlike the false
 * passed by HttpPostNAPreloader.
 */
package com.baidu.cyvoto.component.provider.prehttp;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.lifecycle.LifecycleBoundProvider;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class HttpPostPreloader extends PreHttpBaseAction {
    protected MApiProvider requestHandler;
    /**
     * The map is created lazily; its weak keys release each context once nothing else refers to
     * it.
     */
    private WeakHashMap<HostContext, HostContext.LifeCycleAdapter> lifecycleListeners = null;

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void handleAction(HostContext ctx, JSONObject params, Action.ResultCallback resultCallback,
            Component sourceComp, String sourcePageName) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new WeakHashMap<HostContext, HostContext.LifeCycleAdapter>();
        }

        if (ctx != null) {
            HostContext.LifeCycleAdapter listener = lifecycleListeners.get(ctx);
            // A strong reference from the listener to ctx would keep this WeakHashMap key
            // reachable through its own value, so only a weak one is held.
            WeakReference<HostContext> contextRef = new WeakReference<HostContext>(ctx);
            // When a listener already exists for this context, nothing is registered again.
            if (listener == null) {
                listener = new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        HostContext context = contextRef.get();
                        if (context != null) {
                            abortRequests(context);
                        }
                    }
                };
                ctx.registerLifeCycleListener(listener);
                lifecycleListeners.put(ctx, listener);
            }
        }

        startPostRequest(ctx, params, resultCallback, true, sourceComp, sourcePageName);
    }

    @Override
    protected MApiProvider getDelegate() {
        // Looked up once and cached in requestHandler, so later calls skip the registry entirely.
        if (requestHandler == null) {
            ActionManager httpManager = ActionManagerRegistry.getInstance().getActionManager(
                    "http");
            if (null != httpManager) {
                Action action = httpManager.getAction("post");
                if (null != action && action instanceof MApiProvider) {
                    requestHandler = (MApiProvider) action;
                }
            }
            if (null == requestHandler) {
                requestHandler = new LifecycleBoundProvider();
            }
        }
        return requestHandler;
    }
}
