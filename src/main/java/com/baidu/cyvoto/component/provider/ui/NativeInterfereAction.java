/*
 * Takes over native pull-to-refresh for a page. When the settings enable "pullDown", a lifecycle
 * listener turns the host's refresh state changes into callback results of type "pulldownstart",
 * "pulldownend" or "pulldown". The static map keeps at most one such listener per host, so a
 * repeat call replaces the earlier listener and its callback. Every call that has both a host and
 * settings then forwards the settings to the host as "enablePullToRefresh".
 */
package com.baidu.cyvoto.component.provider.ui;

import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;
import com.baidu.cyvoto.component.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 拦截native下拉刷新,并把下拉事件通知页面
 *
 */
public class NativeInterfereAction extends Action {
    /**
     * Shared by all instances. An entry is removed when its host is destroyed or when a new
     * listener replaces it.
     */
    private static Map<HostContext, LifeCycleListener> mMap = new ArrayMap<HostContext, LifeCycleListener>();

    @Override
    public boolean needStatRunloop() {
        return false;
    }


    /**
     * 下拉刷新回调,通知页面pulldown 事件
     *
     * @param hostContext
     * @param callback
     */
    private void registerPullDownListener(final HostContext hostContext, final ResultCallback callback, final boolean isPullDownAction) {
        // 监听下拉刷新开始
        final HostContext.LifeCycleAdapter listener = new HostContext.LifeCycleAdapter() {
            @Override
            public void onStateChange(int newState) {
                JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
                // Start and end events are sent only when "pullDownAction" was true at
                // registration, while REFRESHING always sends "pulldown". States are matched by
                // enum ordinal, so the host must report the state as that ordinal.
                if (newState == PullToRefreshView.RefreshViewStatus.PULL_DOWN.ordinal() && isPullDownAction) {
                    builder.put("type", "pulldownstart");
                    callback.onResult(ActionResult.successWithData(builder.build()));
                } else if (newState == PullToRefreshView.RefreshViewStatus.READY.ordinal() && isPullDownAction) {

                    builder.put("type", "pulldownend");
                    callback.onResult(ActionResult.successWithData(builder.build()));
                } else if (newState == PullToRefreshView.RefreshViewStatus.REFRESHING.ordinal()) {

                    builder.put("type", "pulldown");
                    callback.onResult(ActionResult.successWithData(builder.build()));
                }

                // States with no matching branch send nothing to the callback but are still passed
                // on to the adapter.
                super.onStateChange(newState);
            }

            @Override
            public void onDestroy() {
                // Drops the entry so the static map no longer holds the destroyed host.
                mMap.remove(hostContext);
            }
        };

        // The map entry and the host registration are made together, because doAction uses the map
        // to find the listener it must unregister later.
        mMap.put(hostContext, listener);
        hostContext.registerLifeCycleListener(listener);
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject settings, ResultCallback callback, Component ownerObj, String proxyId) {
        if (hostContext != null && settings != null) {
            // pulldown 下拉刷新拦截native
            boolean isInterfere = settings.optBoolean("pullDown");

            // 当前是不是下拉刷新动作的拦截
            boolean isPullDownAction = settings.optBoolean("pullDownAction");

            if (isInterfere) {// 打开拦截
                //已经注册
                LifeCycleListener listener = mMap.remove(hostContext);
                if (listener == null) {
                    registerPullDownListener(hostContext, callback, isPullDownAction);
                } else {
                    hostContext.removeLifeCycleListener(listener);
                    registerPullDownListener(hostContext, callback, isPullDownAction);
                }
            }

            // Runs even when "pullDown" is false; in that case any existing listener stays
            // registered.
            hostContext.onHybridActionAsyncCall("enablePullToRefresh", settings, callback);
        }
    }
}
