/*
 * Answers a script each time its page resumes. Every call registers a new listener whose onResume
 * sends success to that call's callback, so repeated calls stack up listeners and each resume
 * answers all of them.
 */
package com.baidu.cyvoto.component.provider.page;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class ReShowAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject args, final ResultCallback callback, Component baseComp, String fromJS) {
        context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
            @Override
            public void onResume() {
                // Nothing is sent at registration. The first answer comes on the next resume.
                callback.onResult(ActionResult.success());
            }
        });
    }
}
