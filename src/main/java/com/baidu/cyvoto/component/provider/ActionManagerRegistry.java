/*
 * Maps a provider name to its ActionManager through one shared instance that exists only after
 * init has run; getInstance returns null before that. init stores the optional wrapper and
 * registers the built-in provider classes, which are instantiated on the first getActionManager
 * call for their name. Every manager is stored through putActionManager, so the wrapper applies
 * both to lazily created managers and to those made by registerAction.
 */
package com.baidu.cyvoto.component.provider;

import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.account.SecretAccountProvider;
import com.baidu.cyvoto.component.provider.bluetooth.BluetoothActionRegistry;
import com.baidu.cyvoto.component.provider.cache.CacheProvider;
import com.baidu.cyvoto.component.provider.card.CardProvider;
import com.baidu.cyvoto.component.provider.system2.SystemActionRegistry;
import com.baidu.cyvoto.component.provider.lifecycle.MApiActionProvider;
import com.baidu.cyvoto.component.provider.page.NativeBackHandler;
import com.baidu.cyvoto.component.provider.page.PageProvider;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpActionRegistry;
import com.baidu.cyvoto.component.provider.statistics.AddLogProvider;
import com.baidu.cyvoto.component.provider.system.SystemActionProvider;
import com.baidu.cyvoto.component.provider.ui.UIProvider;

import java.util.Map;

public class ActionManagerRegistry {

    private static ActionManagerRegistry instance;

    /**
     * Created managers, possibly wrapped; they shadow actionManagerClasses until
     * registerActionManagerClass removes them.
     */
    private Map<String, ActionManager> actionManagers = new ArrayMap<String, ActionManager>();
    private Map<String, Class<? extends ActionManager>> actionManagerClasses = new ArrayMap<String, Class<? extends ActionManager>>();

    private ActionManagerWrapper wrapper;

    private ActionManagerRegistry() {
    }

    public static ActionManagerRegistry getInstance() {
        return instance;
    }

    /**
     * Checks the cache first, then instantiates a registered class through putActionManager, so
     * the final get returns the wrapped form. Returns null when the name is unknown or
     * construction throws, which is only printed.
     */
    public ActionManager getActionManager(String actionManagerName) {
        ActionManager actionManager = actionManagers.get(actionManagerName);
        if (actionManager == null) {
            try {
                if (actionManagerClasses.containsKey(actionManagerName)) {
                    Class<? extends ActionManager> actionManagerClass = actionManagerClasses
                            .get(actionManagerName);
                    putActionManager(actionManagerName,
                            actionManagerClass.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return actionManagers.get(actionManagerName);
    }

    /**
     * Calls with any null argument are silently ignored. An unknown manager name gets a new plain
     * ActionManager, stored through putActionManager so it is wrapped too; setAction then replaces
     * any action of that name.
     */
    public void registerAction(String actionManagerName, String actionName,
            Action action) {
        if (actionManagerName != null && actionName != null && action != null) {
            ActionManager actionManager = getActionManager(actionManagerName);
            if (actionManager == null) {
                actionManager = new ActionManager();
                putActionManager(actionManagerName, actionManager);
            }
            actionManager.setAction(actionName, action);
        }
    }

    public void registerActionManagerClass(String actionManagerName,
            Class<? extends ActionManager> actionManagerClass) {
        actionManagerClasses.put(actionManagerName, actionManagerClass);
        // Dropping the cached manager makes the next lookup build a fresh one from the new class.
        actionManagers.remove(actionManagerName);
    }

    public void putActionManager(String actionManagerName, ActionManager actionManager) {
        if (actionManager != null) {
            ActionManager manager = null;
            // A wrapper that returns null leaves the manager stored unwrapped; a null manager is
            // not stored at all.
            if (wrapper != null) {
                manager = (ActionManager) wrapper.wrap(actionManagerName, actionManager);
            }
            if (manager != null) {
                actionManager = manager;
            }
            actionManagers.put(actionManagerName, actionManager);
        }
    }

    /**
     * Calling init again keeps the instance but replaces the wrapper and re-registers the classes
     * below, which discards their cached managers; the wrapper is set first so those managers are
     * wrapped when later created.
     */
    public static void init(ActionManagerWrapper wrapper) {
        if (instance == null) {
            instance = new ActionManagerRegistry();
        }
        instance.wrapper = wrapper;

        instance.registerActionManagerClass("account", SecretAccountProvider.class);

        instance.registerActionManagerClass("page", PageProvider.class);
        instance.registerActionManagerClass("env", SystemActionRegistry.class);

        instance.registerActionManagerClass("hardware", BluetoothActionRegistry.class);
        instance.registerActionManagerClass("http", MApiActionProvider.class);
        instance.registerActionManagerClass("localStorage", CacheProvider.class);
        instance.registerActionManagerClass("utils", AddLogProvider.class);
        instance.registerActionManagerClass("ui", UIProvider.class);
        instance.registerActionManagerClass("device", SystemActionProvider.class);
        instance.registerActionManagerClass("card", CardProvider.class);

        instance.registerActionManagerClass("prehttpv2", PreHttpActionRegistry.class);
    }

    /**
     * Unregisters the given context from the page provider's back-click action.
     *
     * @param hostContext the context
     */
    public void handleBackClick(HostContext hostContext){
        // Acts only when the page provider's onBtnBackClick action is a NativeBackHandler; a
        // missing provider or any other action makes this a no-op.
        if(getActionManager("page") != null && getActionManager("page").getAction("onBtnBackClick") != null){
            Action action = getActionManager("page").getAction("onBtnBackClick");
            if(action instanceof NativeBackHandler){
                NativeBackHandler backHandler = (NativeBackHandler)action;
                backHandler.unregister(hostContext);
            }
        }
    }

}
