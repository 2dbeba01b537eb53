/*
 * Starts a pull-to-refresh on demand. It searches the host's content view tree for the view tagged
 * comp_pulltorefresh and calls startRefresh on it.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;

import org.json.JSONObject;

/**
 * 用于前端组件主动触发下拉刷新
 */
public class PullRefreshStartProvider extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback,
            Component component, String url) {
        // Each missing piece (host, content view or tagged view) ends the action quietly, without
        // invoking the callback.
        if (hostContext == null) {
            return;
        }
        View dataView = hostContext.getContentView();
        if (dataView == null) {
            return;
        }
        // findViewWithTag searches the view and its descendants; the cast requires the tagged view
        // to be a PullToRefreshAnyView.
        PullToRefreshAnyView mPullToRefresh = (PullToRefreshAnyView) dataView.findViewWithTag("comp_pulltorefresh");
        if (mPullToRefresh != null) {
            mPullToRefresh.startRefresh();
        }
    }
}
