package com.baidu.searchbox.aps.center.activator;

import com.baidu.megapp.api.INewGetClassLoaderCallback;
import com.baidu.megapp.api.TargetActivator;

import java.lang.reflect.Method;

/**
 * Calls a plug-in's static method ("package.Class.method") through the loaded plug-in's class
 * loader and hands its result, with the parameter types and arguments, to the LoadCallback (null
 * when the plug-in did not load or the call failed).
 */
class ClassLoaderCallback implements INewGetClassLoaderCallback {
    private final String mMethodName;
    private final Class[] mParameterTypes;
    private final Object[] mArgs;
    private final LoadCallback mLoadCallback;

    ClassLoaderCallback(String methodName, Class[] parameterTypes, Object[] args, LoadCallback loadCallback) {
        mMethodName = methodName;
        mParameterTypes = parameterTypes;
        mArgs = args;
        mLoadCallback = loadCallback;
    }

    @Override
    public void getClassLoaderCallback(int statusCode, ClassLoader classLoader) {
        Object result = null;
        int dot = mMethodName.lastIndexOf('.');
        if (statusCode == TargetActivator.STATUS_CODE_SUCCESS && classLoader != null && dot > 0) {
            try {
                Method method = classLoader.loadClass(mMethodName.substring(0, dot))
                        .getMethod(mMethodName.substring(dot + 1), mParameterTypes);
                result = method.invoke(null, mArgs);
            } catch (ReflectiveOperationException e) {
                result = null;
            }
        }
        if (mLoadCallback != null) {
            mLoadCallback.onLoaded(result, mParameterTypes, mArgs);
        }
    }
}
