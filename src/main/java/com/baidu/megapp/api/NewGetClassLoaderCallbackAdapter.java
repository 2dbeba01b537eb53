/*
 * Forwards the status code unchanged, together with the class loader of the package's
 * MegappRegistry, or null when no registry exists.
 */
package com.baidu.megapp.api;

import android.content.Context;

import com.baidu.megapp.MegappRegistry;

/**
 * Once the plug-in has loaded, hands over its class loader.
 */
class NewGetClassLoaderCallbackAdapter implements INewTargetLoadedCallBack {
    private final INewGetClassLoaderCallback callBack;
    private final Context context;

    NewGetClassLoaderCallbackAdapter(INewGetClassLoaderCallback callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void onTargetLoaded(int statusCode, String packageName) {
        // The lookup runs regardless of status, so a success with no registry still yields a null
        // loader.
        MegappRegistry registry = MegappRegistry.get(packageName);
        if (callBack != null) {
            callBack.getClassLoaderCallback(statusCode, registry == null ? null : registry.getClassLoader());
        }
    }
}
