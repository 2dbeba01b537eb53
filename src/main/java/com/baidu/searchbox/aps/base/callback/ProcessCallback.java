/*
 * Abstract hook the host implements for the plugin framework: lifecycle notices for plugin
 * activities, crash and restart handling, compatibility calls, and conversion of objects passed
 * between host and plugin. Outbound values go through serializeObject: null stays null, types on
 * the AIDL whitelist pass through unchanged, other types go to the host's converter if it accepts
 * them, and the rest become null. Inbound values go through deserializeObject, which offers the
 * host's hooks first and only then passes whitelisted values through. The array variants apply
 * these rules element by element. getRestartAppIntent falls back to the app's launch intent when
 * the host supplies none.
 */
package com.baidu.searchbox.aps.base.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.SparseArray;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
 * 处理插件版本兼容、宿主和插件数据传递序列化等问题而需要在宿主中实现的接口
 */
public abstract class ProcessCallback {
    /** * 该Callback对应的Meta-Data */
    public static final String META_DATA_NAME = "aps.plugin.callback.process";

    /**
     * 插件Activity开始周期生命要执行的接口
     */
    public abstract void onPluginActivityStarted(Activity activity, boolean inHost);

    /**
     * 插件Activity恢复周期生命要执行的接口
     */
    public abstract void onPluginActivityResumed(Activity activity, boolean inHost);

    /**
     * 插件Activity停止周期生命要执行的接口
     */
    public abstract void onPluginActivityStopped(Activity activity, boolean inHost);

    /**
     * 插件Activity暂停周期生命要执行的接口
     */
    public abstract void onPluginActivityPaused(Activity activity, boolean inHost);

    /**
     * 插件Activity销毁周期生命要执行的接口
     */
    public abstract void onPluginActivityDestroyed(Activity activity, boolean inHost);

    /**
     * 插件Activity创建周期生命要执行的接口
     */
    public abstract void onPluginActivityCreated(Activity activity, Bundle savedInstanceState, boolean inHost);

    /**
     * 插件Activity保存状态周期生命要执行的接口
     */
    public abstract void onPluginActivitySaveInstanceState(Activity activity, Bundle outState, boolean inHost);

    /**
     * 当开始处理异常崩溃时，需要其他进程完成的相应的后续任务
     */
    public abstract void onStartHandleExceptionInOtherProcess();

    /**
     * 重启应用之前要做的事情，比如记录等
     */
    public abstract void onRestartAppBefore(String exceptionName);

    /**
     * 重启应用时拿到的跳转Intent
     */
    protected abstract Intent getRestartAppIntentInHost(String exceptionName);

    /**
     * 在宿主中处理兼容性调用
     */
    public abstract void onHandleCompatibleInHost(int flag,String action,Class[] paramTypes,Object[] args,String pkg);

    /**
     * 是否在宿主中重启应用的实现，默认不处理
     */
    public boolean restartAppInHost(String exceptionName) {
        // By default the host reports that it did not restart the app; subclasses return true when
        // they handle it.
        return false;
    }

    /**
     * 判断宿主中IInterface对象的类型是否可以进行反序列化
     * @param interfaceObject IInterface对象
     */
    public abstract boolean isIBinderDeserializableInHost(IInterface interfaceObject);

    /**
     * 判断宿主中非IBinder对象的类型是否可以进行反序列化
     * @param object 对象
     */
    public abstract boolean isNotIBinderDeserializableInHost(Object object);

    /**
     * 获得正在运行的Activity的个数，默认返回0
     * @return 正在运行的Activity的个数
     */
    public int getLiveActivityNumInHost() {
        // Hosts that do not count their activities report 0.
        return 0;
    }

    /**
     * 判断是否可以进行序列化
     * @param object 对象
     * @return true-可以；false-不可以
     */
    public boolean isSerializable(Object object) {
        // Subclasses may override this; the default is the AIDL whitelist below.
        return isLegalAidlType(object);
    }

    /**
     * 判断是否为合法的适合AIDL传输的类型
     */
    private static boolean isLegalAidlType(Object object) {
        // Null counts as legal. Every Java array and every boxed primitive also implements
        // Serializable, so that single test accepts them whatever the specific array checks say; a
        // plain Object instance, by contrast, matches nothing and returns false.
        return object == null
            || object instanceof String
            || object instanceof Integer
            || object instanceof Map
            || object instanceof Bundle
            || object instanceof Parcelable
            || object instanceof Short
            || object instanceof Long
            || object instanceof Float
            || object instanceof Double
            || object instanceof Boolean
            || object instanceof CharSequence
            || object instanceof List
            || object instanceof SparseArray
            || object instanceof Serializable
            || object instanceof byte[]
            || object instanceof String[]
            || object instanceof CharSequence[]
            || object instanceof IBinder
            || object instanceof Parcelable[]
            || object instanceof Object[]
            || object instanceof int[]
            || object instanceof long[]
            || object instanceof Byte
            || object instanceof boolean[] ;
    }

    /**
     * 判断是否在宿主中是否可以进行序列化
     * @param object 对象
     */
    public abstract boolean isSerializableInHost(Object object);

    /**
     * 宿主和插件中对象的序列化
     * @param object 对象
     * @return 序列化后的对象，无法序列化时为null
     */
    public Object serializeObject(Object object) {
        Object result = null;
        // Handling null first means the subclass hooks below are never called with null.
        if (object == null) {
            result = null;
        } else if (isSerializable(object)) {
            result = object;
        } else if (isSerializableInHost(object)) {
            result = serializeObjectInHost(object);
        } else {
            // An object neither whitelisted nor accepted by the host is dropped as null rather
            // than raising an error.
            result = null;
        }
        return result;
    }

    /**
     * 宿主中对object的序列化方法
     * @param object 对象
     * @return 序列化后的对象
     */
    protected abstract Object serializeObjectInHost(Object object);

    /**
     * 判断是否可以进行反序列化
     * @param object 原始对象
     */
    public boolean isDeserializable(Object object) {
        return isLegalAidlType(object);
    }

    /**
     * 宿主和插件中对象的反序列化
     * @param object 原始对象
     * @return 反序列化后的对象，无法反序列化时为null
     */
    public Object deserializeObject(Object object) {
        Object result = null;
        if (object == null) {
            result = null;
        } else if (object instanceof IBinder && isIBinderDeserializableInHost(asInterface((IBinder) object))) {
            result = deserializeIBinderInHost(asInterface((IBinder) object));
        } else if (isNotIBinderDeserializableInHost(object)) {
            result = deserializeNotIBinderInHost(object);
        } else if (isDeserializable(object)) {
            result = object;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 通过反射Stub.Proxy将IBinder转换为IInterface
     */
    private IInterface asInterface(IBinder iBinder) {
        IInterface ret = null;
        if (iBinder != null) {
            try {
                // The proxy class name is built from the binder's descriptor plus the nested name
                // AIDL generates, e.g. "a.b.IFoo" becomes "a.b.IFoo$Stub$Proxy", and it must be
                // loadable through this class's loader.
                Class cls = Class.forName(iBinder.getInterfaceDescriptor()
                    + "$Stub$Proxy");
                Constructor<?> construct = cls.
                    getDeclaredConstructor(IBinder.class);
                // The generated Proxy constructor is not public, so access checks are turned off
                // before calling it.
                construct.setAccessible(true);
                // The binder is wrapped directly, with no local-interface lookup, so the result is
                // always a proxy even for an in-process binder.
                ret = (IInterface) construct.newInstance(iBinder);
            } catch (IllegalArgumentException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (RemoteException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 宿主中的IInterface对象的反序列化
     * @param interfaceObject IInterface对象
     * @return 对象
     */
    protected abstract Object deserializeIBinderInHost(IInterface interfaceObject);

    /**
     * 宿主中的非IBinder对象的反序列化
     * @param object 非IBinder对象
     * @return 对象
     */
    protected abstract Object deserializeNotIBinderInHost(Object object);

    /**
     * 清理宿主中的Activity任务栈，默认不处理
     */
    public void clearActivityTaskInHost(){
    }

    /**
     * 获取重启应用的Intent，宿主未提供时使用应用的启动Intent
     */
    public Intent getRestartAppIntent(String exceptionName) {
        // An intent supplied by the host takes precedence over the default.
        Intent intent = getRestartAppIntentInHost(exceptionName);
        if (intent == null) {
            // This fallback reads the context from PluginManager, so PluginManager.init must have
            // run.
            Context context = PluginManager.getAppContext();
            String packageName = context.getPackageName();
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // CLEAR_TOP makes the launcher activity drop any activities above it if it is already
            // in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * 宿主中方法参数对象的序列化方法
     * @param objects Object对象数组
     * @return 序列化后的对象数组
     */
    public Object[] serializeObjectArray(Object[] objects) {
        Object[] serializableObject = null;
        // Null and empty arrays both give null, not an empty array.
        if (objects != null && objects.length != 0) {
            int iSize = objects.length;
            serializableObject = new Object[iSize];
            for (int i = 0; i < iSize; i++) {
                // Length and order are kept: {"a", x} becomes {"a", serializeObject(x)}, and an
                // element that cannot be converted becomes null at its own index.
                serializableObject[i] = serializeObject(objects[i]);
            }
        } else {
            serializableObject = null;
        }
        return serializableObject;
    }

    /**
     * 宿主中方法参数对象的反序列化
     * @param objects Object对象数组
     * @return 反序列化的对象数组
     */
    public Object[] deserializeObjectArray(Object[] objects) {
        Object[] deserializableObject = null;
        // As with serialization, null and empty input give null.
        if (objects != null && objects.length != 0) {
            int iSize = objects.length;
            deserializableObject = new Object[iSize];
            for (int i = 0; i < iSize; i++) {
                // Each element goes through deserializeObject independently, so one failing
                // element becomes null without affecting the others.
                deserializableObject[i] = deserializeObject(objects[i]);
            }
        } else {
            deserializableObject = null;
        }
        return deserializableObject;
    }
}
