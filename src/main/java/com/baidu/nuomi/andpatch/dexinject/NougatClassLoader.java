package com.baidu.nuomi.andpatch.dexinject;

import android.app.Application;
import android.content.Context;

import com.baidu.nuomi.andpatch.utils.ReflectUtil;

import dalvik.system.PathClassLoader;

/**
 * From API 24 the runtime may have resolved app classes against the app's own loader before a
 * patch comes in; this loader takes over the original loader's dex path list and is put in its
 * place (the package's loaded apk and the thread's context loader), so that patch elements added
 * to it are seen by every class loaded from then on.
 */
class NougatClassLoader extends PathClassLoader {
    private final ClassLoader original;

    private NougatClassLoader(ClassLoader parent, ClassLoader original) {
        super("", parent);
        this.original = original;
    }

    static NougatClassLoader inject(PathClassLoader original, Application application) throws Exception {
        NougatClassLoader loader = new NougatClassLoader(original.getParent(), original);
        Object pathList = ReflectUtil.findField(original, "pathList").get(original);
        ReflectUtil.findField(loader, "pathList").set(loader, pathList);

        Context base = application.getBaseContext();
        Object packageInfo = ReflectUtil.findField(base, "mPackageInfo").get(base);
        ReflectUtil.findField(packageInfo, "mClassLoader").set(packageInfo, loader);
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    @Override
    public String toString() {
        return "NougatClassLoader[" + original + "]";
    }
}
