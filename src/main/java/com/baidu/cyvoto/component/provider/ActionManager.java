/*
 * Keeps one provider's named actions, either as ready instances or as classes created on first
 * lookup, and lets several versions share one name through VersionedAction. Registration methods
 * check actionMap first: when a VersionedAction already sits under a name, a new plain
 * registration becomes its default entry instead of replacing it. getAction resolves a name,
 * creating and caching an instance from a registered class if needed, and both doAction forms run
 * whatever it returns.
 */
package com.baidu.cyvoto.component.provider;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the {@link Action}s of one provider. An {@link Action} can be registered
 * as an instance or as a class that is instantiated on first use.
 */

public class ActionManager {

    @SuppressWarnings("unused")
    private static final String TAG = ActionManager.class.getSimpleName();

    /**
     * Live instances by name, including ones built lazily from actionClassMap; an entry here takes
     * precedence over a registered class.
     */
    private Map<String, Action> actionMap = new ArrayMap<String, Action>();

    private Map<String, Class<? extends Action>> actionClassMap = new ArrayMap<String, Class<? extends Action>>();

    /**
     * A VersionedAction already under the name gets a fresh instance as its default at once, and
     * an instantiation failure is only printed. Otherwise the class is recorded and any cached
     * instance dropped, so the next getAction builds a new one.
     */
    public void registerActionClass(String name, Class<? extends Action> cls) {
        Action action = actionMap.get(name);
        if (action != null && action instanceof VersionedAction) {
            try {
                ((VersionedAction) action).setDefaultAction(cls.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            actionClassMap.put(name, cls);
            actionMap.remove(name);
        }
    }

    public void addAction(String name, Action action) {
        Action exists = actionMap.get(name);
        if (exists != null && exists instanceof VersionedAction) {
            ((VersionedAction) exists).setDefaultAction(action);
        } else {
            setAction(name, action);
        }
    }

    public void setAction(String name, Action action) {
        actionMap.put(name, action);
    }

    /**
     * Wraps into a VersionedAction when one already exists or a version is given; a plain action
     * already held under the name is kept as the "0" default. With neither, this behaves like
     * addAction. getAction here may first instantiate a registered class.
     */
    public void addVersionedAction(String name, Action action, String ver) {
        Action exists = getAction(name);
        if ((exists != null && exists instanceof VersionedAction) || !TextUtils.isEmpty(ver)) {
            VersionedAction versioned = null;
            if (exists != null && exists instanceof VersionedAction) {
                versioned = (VersionedAction) exists;
            } else {
                versioned = new VersionedAction();
                if (exists != null) {
                    versioned.setDefaultAction(exists);
                }
            }
            versioned.addVersionedAction(action, ver);
            setAction(name, versioned);
        } else {
            addAction(name, action);
        }
    }

    public ActionResult doActionSync(HostContext context, String actionName, JSONObject params, Component cmpInfo,
            String env) {
        Action action = getAction(actionName);
        // An unknown name yields ActionResult.fail(), errno -1.
        return action != null ? action.doActionSync(context, params, cmpInfo, env) : ActionResult.fail();
    }

    public void doAction(HostContext context, String actionName, JSONObject params,
            final Action.ResultCallback resultCallback, Component cmpInfo, String env) {
        // For an unknown name nothing runs and the callback is never invoked.
        Action action = getAction(actionName);
        if (null != action) {
            action.doAction(context, params, resultCallback, cmpInfo, env);
        }
    }

    /**
     * The form the bridge and the providers call, with the callback last.
     */
    public void doAction(HostContext context, String actionName, JSONObject params, Component cmpInfo, String env,
            final Action.ResultCallback resultCallback) {
        doAction(context, actionName, params, resultCallback, cmpInfo, env);
    }

    /**
     * The created instance is cached while its class entry stays, so later lookups reuse it. A
     * class whose newInstance throws is printed and null is returned.
     */
    public Action getAction(String actionName) {
        Action action = actionMap.get(actionName);
        if (action == null) {
            try {
                if (actionClassMap.containsKey(actionName)) {
                    Class<? extends Action> actionClass = actionClassMap.get(actionName);
                    action = actionClass.newInstance();
                    actionMap.put(actionName, action);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return action;
    }
}
