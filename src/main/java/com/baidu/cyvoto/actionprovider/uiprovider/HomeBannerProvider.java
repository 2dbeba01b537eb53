/*
 * Forwards a home-banner request from a hybrid component to its host context as the asynchronous
 * hybrid action "homeHasBannder", and opts out of runloop statistics.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import org.json.JSONObject;

public class HomeBannerProvider extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback, Component component,
                         String url) {
        if (hostContext != null) {
            // A null host context makes the action a silent no-op, and the callback is never
            // invoked.
            hostContext.onHybridActionAsyncCall("homeHasBannder", params, callback);
        }
    }

}
