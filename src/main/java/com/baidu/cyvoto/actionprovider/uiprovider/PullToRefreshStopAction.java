/*
 * Stops the refresh indicator of the pull-to-refresh view tagged comp_pulltorefresh in the host's
 * content view when the type parameter is pulldown or pullup. Both values call the same
 * stopRefresh. Any other type, a missing tagged view or a missing content view leaves the page
 * unchanged.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;

import org.json.JSONObject;

public class PullToRefreshStopAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, final JSONObject param, final ResultCallback rc, final Component component, String extraKey) {
        // param must not be null here; a missing type becomes an empty string, which matches
        // neither branch.
        final String type = param.optString("type");

        View rootView = hostContext.getContentView();
        if (rootView != null) {
            PullToRefreshAnyView pullToRefreshAnyView = (PullToRefreshAnyView) rootView.findViewWithTag("comp_pulltorefresh");
            if (pullToRefreshAnyView != null) {
                if ("pulldown".equals(type)) {
                    pullToRefreshAnyView.stopRefresh();
                }
                if ("pullup".equals(type)) {
                    pullToRefreshAnyView.stopRefresh();
                }
            }


        }
    }
}
