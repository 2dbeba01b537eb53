package com.baidu.searchbox.plugin.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.megapp.api.INewGetClassLoaderCallback;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.callback.ProcessCallback;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.center.activator.TargetActivatorProxy;
import com.baidu.searchbox.aps.invoker.callback.InvokerCallback;
import com.baidu.searchbox.aps.invoker.process.PluginProcessManager;
import com.baidu.searchbox.aps.invoker.process.ServiceProxy2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The plug-in API's invoker, both ways between the host and its plug-ins.
 * <p>
 * The host calls a plug-in's method ({@link #invokePlugin}): the plug-in center checks that the
 * plug-in can open (else it offers its install, as TargetActivatorProxy does), the plug-in host
 * loads it, and the method, named "package.Class.method" (a public static method of the plug-in's
 * class taking the caller's context, where the call comes from, its parameters and the host's
 * listeners, and answering a string), runs; its answer goes to the InvokeCallback.
 * <p>
 * A plug-in calls the host's abilities ({@link #invokeHost}): in the host's process the host's
 * InvokerCallback (manifest meta-data aps.plugin.callback.invoker) serves the call; in another
 * process it goes to the host's process through the bound HostPluginService, the arguments and
 * the answer made fit to travel by the host's ProcessCallback (meta-data aps.plugin.callback.process).
 */
public final class PluginInvoker {

    public static final int RESULT_OK = 0;
    /** The plug-in has no such class or method. */
    public static final int RESULT_METHOD_NOT_FOUND = -1;
    /** The plug-in's method threw. */
    public static final int RESULT_METHOD_FAILED = -2;

    /** The start of the last plug-in call, when the plug-in host times its calls. */
    public static long sTime;

    private static InvokerCallback sInvokerCallback;
    private static ProcessCallback sProcessCallback;

    /** Told whether the plug-in could be loaded: 0, else why not (TargetActivatorProxy's codes). */
    public interface LoadContextCallback {
        void onLoadContext(int statusCode);
    }

    private PluginInvoker() {
    }

    public static boolean isMainProcess() {
        return PluginManager.isMainProcess();
    }

    public static synchronized InvokerCallback getInvokerCallback() {
        if (sInvokerCallback == null) {
            sInvokerCallback = (InvokerCallback) hostCallback(InvokerCallback.META_DATA_NAME);
        }
        return sInvokerCallback;
    }

    public static synchronized ProcessCallback getProcessCallback() {
        if (sProcessCallback == null) {
            sProcessCallback = (ProcessCallback) hostCallback(ProcessCallback.META_DATA_NAME);
        }
        return sProcessCallback;
    }

    /** The host's class that the application's meta-data names under the key; null without one. */
    private static Object hostCallback(String key) {
        ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
        String cls = info == null || info.metaData == null ? null : info.metaData.getString(key);
        if (!TextUtils.isEmpty(cls)) {
            try {
                return Class.forName(cls).newInstance();
            } catch (ReflectiveOperationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Calls the plug-in's method; the callbacks are told on the main thread once the plug-in is
     * loaded, or at once when it cannot open.
     */
    public static void invokePlugin(final Context context, String packageName, final String methodName,
                                    final String from, final String params,
                                    final LoadContextCallback loadContextCallback,
                                    final InvokeCallback invokeCallback, final InvokeListener[] listeners,
                                    int flag, Object[] hostExtra) {
        INewGetClassLoaderCallback loaded = new INewGetClassLoaderCallback() {
            @Override
            public void getClassLoaderCallback(int statusCode, ClassLoader classLoader) {
                if (loadContextCallback != null) {
                    loadContextCallback.onLoadContext(statusCode);
                }
                int code = statusCode;
                String result = null;
                if (statusCode == RESULT_OK) {
                    int dot = methodName == null ? -1 : methodName.lastIndexOf('.');
                    try {
                        if (dot <= 0) {
                            throw new NoSuchMethodException(methodName);
                        }
                        Method method = classLoader.loadClass(methodName.substring(0, dot)).getMethod(
                                methodName.substring(dot + 1), Context.class, String.class, String.class,
                                InvokeListener[].class);
                        result = (String) method.invoke(null, context, from, params, listeners);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
                        code = RESULT_METHOD_NOT_FOUND;
                        result = e.toString();
                    } catch (InvocationTargetException e) {
                        code = RESULT_METHOD_FAILED;
                        result = e.getCause().toString();
                    }
                }
                if (invokeCallback != null) {
                    invokeCallback.onResult(code, result);
                }
            }
        };
        int code = TargetActivatorProxy.loadAndGetClassLoader(context, packageName, loaded, flag, hostExtra);
        if (code != RESULT_OK) {
            if (loadContextCallback != null) {
                loadContextCallback.onLoadContext(code);
            }
            if (invokeCallback != null) {
                invokeCallback.onResult(code, null);
            }
        }
    }

    /**
     * A plug-in's call of the host's ability managerId (its method, parameter types and arguments):
     * the ability's answer, null when there is none or the host cannot be reached.
     */
    public static Object invokeHost(int managerId, String methodName, Class[] paramTypes, Object[] args,
                                    String pluginName) {
        if (isMainProcess()) {
            InvokerCallback host = getInvokerCallback();
            return host == null ? null : host.onInvokeHostInHost(managerId, methodName, paramTypes, args, pluginName);
        }
        ServiceProxy2 service = PluginProcessManager.getInstance(PluginManager.getAppContext()).getHostService();
        if (service == null) {
            return null;
        }
        ProcessCallback process = getProcessCallback();
        try {
            Object result = service.invokeHost(managerId, methodName, paramTypes,
                    process == null ? args : process.serializeObjectArray(args), pluginName);
            return process == null ? result : process.deserializeObject(result);
        } catch (RemoteException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
