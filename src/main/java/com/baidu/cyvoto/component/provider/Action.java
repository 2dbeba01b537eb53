package com.baidu.cyvoto.component.provider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;

import org.json.JSONObject;

/**
 * An action that a component page can invoke, either with a callback
 * or synchronously.
 */

public abstract class Action {
    /**
     * Receives the outcome of the callback form of doAction.
     */
    public interface ResultCallback {
        void onResult(ActionResult result);
    }

    /**
     * whether to stat the {@link Action} runloop.
     *
     * @return true if stat action runloop, false otherwise.
     */
    abstract public boolean needStatRunloop();

    /**
     * callback based Action, the result is delivered through {@code resultCallback}.
     *
     * @param context        the context
     * @param params         the parameters associated
     * @param resultCallback the result callback
     * @param cmpInfo        the cmpInfo info
     * @param env            the environment
     */
    public void doAction(HostContext context, JSONObject params, final ResultCallback resultCallback, Component cmpInfo,
            String env) {
    }

    /**
     * Synchronized version of {@link #doAction(HostContext, JSONObject, ResultCallback, Component, String)}.
     *
     * @param context the context
     * @param params  the parameters
     * @param cmpInfo the component info
     * @param env     the environment
     * @return the {@link ActionResult}
     */
    public ActionResult doActionSync(HostContext context, JSONObject params, Component cmpInfo, String env) {
        // The default returns null rather than a failure result. The default callback form never
        // invokes its callback.
        return null;
    }

}
