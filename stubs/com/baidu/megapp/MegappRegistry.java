package com.baidu.megapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.megapp.api.ILoadingViewCreator;
import com.baidu.megapp.pm.MAPackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the plug-in host's registry of loaded plug-ins (the host program, which loads APK
 * plug-ins into their own class loaders, is not here). A plug-in here is a package that
 * MAPackageManager knows; its classes are in the app's own class loader. Loading one marks it
 * loaded; starting its target opens the named activity, or for the load-only targets answers
 * with the "target loaded" broadcast.
 */
public final class MegappRegistry {
    public static final String ACTION_TARGET_LOADED = "com.baidu.megapp.action.TARGET_LOADED";
    public static final String EXTRA_PACKAGE = "megapp_extra_target_pacakgename";

    private static final Map<String, MegappRegistry> registries = new HashMap<String, MegappRegistry>();
    private static final Map<String, ILoadingViewCreator> loadingViewCreators = new HashMap<String, ILoadingViewCreator>();

    private final String packageName;
    private Context loadedContext;

    private MegappRegistry(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized boolean isLoaded(String packageName) {
        MegappRegistry registry = registries.get(packageName);
        return registry != null && registry.loadedContext != null;
    }

    public static synchronized void init(Context context, String packageName) {
        if (!registries.containsKey(packageName)) {
            registries.put(packageName, new MegappRegistry(packageName));
        }
    }

    public static synchronized MegappRegistry get(String packageName) {
        return registries.get(packageName);
    }

    public static synchronized MegappRegistry getInstance(String packageName) {
        init(null, packageName);
        return registries.get(packageName);
    }

    public static synchronized void setLoadingViewCreator(String packageName, ILoadingViewCreator creator) {
        loadingViewCreators.put(packageName, creator);
    }

    public static synchronized void unload(String packageName, boolean killProcess) {
        MegappRegistry registry = registries.get(packageName);
        if (registry != null) {
            registry.loadedContext = null;
        }
    }

    /** Loads the plug-in of the intent's component when it is installed; false when it is not. */
    public static boolean loadDirectly(Context context, Intent intent) {
        String packageName = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        if (TextUtils.isEmpty(packageName) || !MAPackageManager.getInstance(context).isPackageInstalled(packageName)) {
            return false;
        }
        init(context, packageName);
        synchronized (MegappRegistry.class) {
            registries.get(packageName).loadedContext = context.getApplicationContext();
        }
        return true;
    }

    /** Loads the plug-in, then runs the target the intent names. */
    public static void startTarget(Context context, Intent intent) {
        if (!loadDirectly(context, intent)) {
            return;
        }
        String packageName = intent.getComponent().getPackageName();
        String className = intent.getComponent().getClassName();
        if (ACTION_TARGET_LOADED.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(ACTION_TARGET_LOADED).setPackage(context.getPackageName())
                    .putExtra(EXTRA_PACKAGE, packageName));
        } else if (!TextUtils.isEmpty(className) && !"megapp_loadtarget_stub".equals(className)) {
            Intent target = new Intent(intent);
            target.setClassName(context.getPackageName(), className);
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }
    }

    public Context getLoadedContext() {
        return loadedContext;
    }

    public ClassLoader getClassLoader() {
        return MegappRegistry.class.getClassLoader();
    }

    public ClassLoader getTargetClassLoader() {
        return getClassLoader();
    }

    /** Plug-in services run in the host's own components here: the intent stays as it is. */
    public void remapServiceIntent(Intent intent) {
    }

    /** Plug-in activities are the host's own classes here: the intent stays as it is. */
    public void remapActivityIntent(Intent intent) {
    }

    public String getPackageName() {
        return packageName;
    }
}
