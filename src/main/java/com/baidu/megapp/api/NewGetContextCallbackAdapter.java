/*
 * Turns a target-loaded callback into a context callback: after loading, it looks up the package's
 * registry entry and passes on the status with that entry's loaded context, or null when there is
 * no entry.
 */
package com.baidu.megapp.api;

import com.baidu.megapp.MegappRegistry;

/**
 * Once the plug-in has loaded, hands over its application context.
 */
class NewGetContextCallbackAdapter implements INewTargetLoadedCallBack {
    private final INewGetContextCallBack callBack;

    NewGetContextCallbackAdapter(INewGetContextCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onTargetLoaded(int statusCode, String packageName) {
        MegappRegistry registry = MegappRegistry.get(packageName);
        // A null callback turns the load notice into a no-op.
        if (callBack != null) {
            callBack.getTargetApplicationContext(statusCode, registry == null ? null : registry.getLoadedContext());
        }
    }
}
