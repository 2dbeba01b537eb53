/*
 * Enables pull-to-refresh through the host. When asked, it also keeps one lifecycle listener per
 * host context that turns refresh state changes into callback results for the front end. The
 * static map shares these listeners across all instances, so a repeated call can find and remove
 * the previous listener before registering a new one. A host's destroy event removes its own
 * entry.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置下拉刷新时的逻辑：
 * 启动下拉刷新时，先去map中将注册过的监听取出来，并将监听移除，再重新注册监听，避免重复注册。
 * 下拉状态变化时，通过回调通知前端当前的状态。
 */
public class PullToRefreshProvider extends Action {
    /**
     * 存储下拉刷新注册的监听，便于注销
     */
    private static Map<HostContext, LifeCycleListener> mMap = new HashMap<HostContext,
            LifeCycleListener>();

    /**
     * 动态注册pulldownstart pulldownend监听
     */
    private void registerPullToRefreshListener(final HostContext hostContext, final ResultCallback
            resultCallback, final boolean pullDownAction) {
        // States are compared with the ordinals of PullToRefreshView.RefreshViewStatus, so
        // reordering that enum changes which events are sent.
        HostContext.LifeCycleAdapter lifeCycleListener = new HostContext.LifeCycleAdapter() {

            @Override
            public void onStateChange(int state) {
                JsonUtils.JsonObjectBuilder jsonObjectBuilder = JsonUtils.newBuilder();
                // PULL_DOWN and READY map to pulldownstart and pulldownend only when
                // pullDownAction was true. REFRESHING always sends pulldown, and other states send
                // nothing.
                if (state == PullToRefreshView.RefreshViewStatus.PULL_DOWN.ordinal() && pullDownAction) {
                    jsonObjectBuilder.put("type", "pulldownstart");
                    resultCallback.onResult(ActionResult.successWithData(jsonObjectBuilder.build()));
                } else if (state == PullToRefreshView.RefreshViewStatus.READY.ordinal() && pullDownAction) {
                    jsonObjectBuilder.put("type", "pulldownend");
                    resultCallback.onResult(ActionResult.successWithData(jsonObjectBuilder.build()));
                } else if (state == PullToRefreshView.RefreshViewStatus.REFRESHING.ordinal()) {
                    jsonObjectBuilder.put("type", "pulldown");
                    resultCallback.onResult(ActionResult.successWithData(jsonObjectBuilder.build()));
                }
                // The adapter's default handling still runs after the callback has been notified.
                super.onStateChange(state);
            }

            @Override
            public void onDestroy() {
                // Drops the map entry so that the static map releases the destroyed host.
                mMap.remove(hostContext);
            }
        };
        // The listener is stored before registration so that a later pullDown call on the same
        // host finds it.
        mMap.put(hostContext, lifeCycleListener);
        hostContext.registerLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback resultCallback, Component
            component, String pageId) {
        if (hostContext != null && params != null) {
            // optBoolean yields false for absent keys, so a call without pullDown only forwards
            // the params.
            boolean pullDown = params.optBoolean("pullDown");
            boolean pullDownAction = params.optBoolean("pullDownAction");
            if (pullDown) {//启动下拉刷新时，考虑对方可能存在重复调用的case。
                // remove both fetches and clears the old entry. In either branch, a fresh listener
                // bound to the latest callback and pullDownAction takes its place.
                LifeCycleListener lifeCycleListener = mMap.remove(hostContext);
                if (lifeCycleListener == null) {
                    registerPullToRefreshListener(hostContext, resultCallback, pullDownAction);
                } else {
                    hostContext.removeLifeCycleListener(lifeCycleListener);
                    registerPullToRefreshListener(hostContext, resultCallback, pullDownAction);
                }
            }
            // Forwarded for every non-null params, whether or not pullDown was set.
            hostContext.onHybridActionAsyncCall("enablePullToRefresh", params, resultCallback);
        }
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
