package com.baidu.browser.core.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 反射工具类<br>
 */
public final class ReflectUtils {

    /**
     * 调用反射方法
     *
     * @param clazz      类
     * @param instance   类实例
     * @param methodName 反射方法名
     * @param types      参数类型
     * @param values     参数值
     * @param initValue  调用失败时的返回值
     * @return 返回方法调用结果
     */
    @SuppressWarnings("unchecked")
    public static Object invokeWithResult(Class clazz, Object instance, String methodName, Class[] types,
            Object[] values, Object initValue) {
        // Returned when lookup or invocation fails, so failure looks like a call that returned
        // this value.
        Object value = initValue;
        try {
            // Finds only methods declared on this exact class, not inherited ones.
            Method method = clazz.getDeclaredMethod(methodName, types);
            // Needed so private methods can be called.
            method.setAccessible(true);
            value = method.invoke(instance, values);
        } catch (Throwable e) {
            // Any Throwable, including one thrown by the invoked method, is logged and swallowed.
            Log.e("BdReflectUtils", e.getMessage(), e);
        }
        return value;
    }

    /**
     * 调用反射方法
     *
     * @param clazz      类
     * @param instance   类实例
     * @param methodName 反射方法名
     * @param types      参数类型
     * @param values     参数值
     */
    @SuppressWarnings("unchecked")
    public static void invokeDeclared(Class clazz, Object instance, String methodName, Class[] types, Object[] values) {
        // Same lookup as invokeWithResult; the result is discarded.
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            method.invoke(instance, values);
        } catch (Throwable e) {
            Log.e("BdReflectUtils", e.getMessage(), e);
        }
    }

}
