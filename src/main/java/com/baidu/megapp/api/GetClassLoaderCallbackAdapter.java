/*
 * The status code is dropped, so the old callback also runs after a failed load and may then
 * receive a null loader. With no wrapped callback, the call does nothing.
 */
package com.baidu.megapp.api;

/**
 * Hands the plug-in's class loader to an old-style callback.
 */
@SuppressWarnings("deprecation")
class GetClassLoaderCallbackAdapter implements INewGetClassLoaderCallback {
    private final IGetClassLoaderCallback callBack;

    GetClassLoaderCallbackAdapter(IGetClassLoaderCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void getClassLoaderCallback(int statusCode, ClassLoader classLoader) {
        if (callBack != null) {
            callBack.getClassLoaderCallback(classLoader);
        }
    }
}
