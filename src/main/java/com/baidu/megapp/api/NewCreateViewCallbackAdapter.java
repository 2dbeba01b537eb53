package com.baidu.megapp.api;

import android.content.Context;
import android.view.View;

import com.baidu.megapp.MegappRegistry;

/**
 * Once the plug-in has loaded, makes a view of the named class (its constructor taking a
 * Context) with the plug-in's context and class loader.
 */
class NewCreateViewCallbackAdapter implements INewTargetLoadedCallBack {
    private final INewCreateViewCallBack callBack;
    private final String className;

    NewCreateViewCallbackAdapter(INewCreateViewCallBack callBack, String className) {
        this.callBack = callBack;
        this.className = className;
    }

    @Override
    public void onTargetLoaded(int statusCode, String packageName) {
        View view = null;
        int status = statusCode;
        MegappRegistry registry = MegappRegistry.get(packageName);
        if (statusCode == TargetActivator.STATUS_CODE_SUCCESS && registry != null) {
            try {
                Class<?> clazz = registry.getClassLoader().loadClass(className);
                view = (View) clazz.getConstructor(Context.class).newInstance(registry.getLoadedContext());
            } catch (Exception e) {
                status = TargetActivator.STATUS_CODE_UNKNOWN;
            }
        }
        if (callBack != null) {
            callBack.onViewCreated(status, view);
        }
    }
}
