/*
 * Forwards every registration, lookup and execution call to the wrapped ActionManager, giving a
 * wrapper a base it can extend to intercept chosen calls.
 */
package com.baidu.cyvoto.component.provider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;

import org.json.JSONObject;

public class DelegatingActionManager extends ActionManager {
	/**
	 * Holds all the state in use; the maps inherited from ActionManager stay empty because every
	 * method that touches them is overridden.
	 */
	protected final ActionManager delegate; 

	public DelegatingActionManager(ActionManager actionManager) {
		delegate = actionManager;
	}
	
	@Override
	public void addAction(String name, Action action) {
		delegate.addAction(name, action);
	}

	@Override
	public void registerActionClass(String name,
			Class<? extends Action> cls) {
		delegate.registerActionClass(name, cls);
	}

	@Override
	public void addVersionedAction(String name, Action action,
			String ver) {
		delegate.addVersionedAction(name, action, ver);
	}

	@Override
	public void setAction(String name, Action action) {
		delegate.setAction(name, action);
	}

	@Override
	public ActionResult doActionSync(HostContext context,
			String actionName, JSONObject params, Component cmpInfo, String env) {
		return delegate.doActionSync(context, actionName, params, cmpInfo, env);
	}

	@Override
	public void doAction(HostContext context, String actionName,
			JSONObject params, Action.ResultCallback resultCallback, Component cmpInfo, String env) {
		// The inherited callback-last doAction overload calls this method, so it too reaches the
		// delegate.
		delegate.doAction(context, actionName, params, resultCallback, cmpInfo, env);
	}

	@Override
	public Action getAction(String actionName) {
		return delegate.getAction(actionName);
	}
}
