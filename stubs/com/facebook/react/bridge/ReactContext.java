/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArrayList<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private CatalystInstance catalystInstance;
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance instance) {
        catalystInstance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    /** The instance's native module of that class (null when it has none). */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        if (catalystInstance != null) {
            for (NativeModule module : catalystInstance.getNativeModules()) {
                if (moduleInterface.isInstance(module)) {
                    return moduleInterface.cast(module);
                }
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return catalystInstance.getJSModule(jsInterface);
    }

    public boolean hasActiveCatalystInstance() {
        return catalystInstance != null && !catalystInstance.isDestroyed();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null && currentActivity.get() != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
