/*
 * Injects a dex by placing a DexClassLoader between this class's loader and its original parent,
 * reached through reflection on ClassLoader's private "parent" field. Class loading asks the
 * parent first, so for classes loaded after the swap the injected dex takes precedence over the
 * app's own classes. Lookups that the dex cannot satisfy still fall through to the old parent.
 */
package com.baidu.nuomi.andpatch.dexinject;

import android.app.Application;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;

public class HackParentDexInject extends BaseDexInject {
    public HackParentDexInject(Application application) {
        super(application);
    }

    @Override
    public void inject(String dexPath, String optimizedDirectory,
            String librarySearchPath, String className)
            throws DexInjectException {
        AndPatchLogger.d("andpatch_HackParentDexInject",
                "HackParentDexInject inject dex start...");
        try {
            // 通过反射获取classloader 的parent，将其替换
            Field field = ClassLoader.class.getDeclaredField("parent");
            field.setAccessible(true);
            ClassLoader pathClassLoader = getClass().getClassLoader();
            ClassLoader oldParent = (ClassLoader) field.get(pathClassLoader);
            // 准备新的parent, 包括之前的dex 和本次需要注入的dex
            ClassLoader newParent = new DexClassLoader(dexPath,
                    optimizedDirectory, librarySearchPath, oldParent);
            field.set(pathClassLoader, newParent);
            // 预先加载指定的类
            getClass().getClassLoader().loadClass(className);
        } catch (Throwable t) {
            throw new DexInjectException(t);
        }
    }
}
