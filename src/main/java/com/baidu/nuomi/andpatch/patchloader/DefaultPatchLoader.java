/*
 * Each load picks a fresh injection strategy from the runtime and API level, hands it the
 * class-loader flag set earlier, and injects the patch's dex with its optimized-output folder. The
 * static inject step is also used by SimplePatchLoader. It turns a missing dex or an injection
 * error into a load failure.
 */
package com.baidu.nuomi.andpatch.patchloader;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.baidu.nuomi.andpatch.Patch;
import com.baidu.nuomi.andpatch.PatchLoadedFailedException;
import com.baidu.nuomi.andpatch.dexinject.AboveAndEqualSdkVer14;
import com.baidu.nuomi.andpatch.dexinject.AliyunOS;
import com.baidu.nuomi.andpatch.dexinject.BaseDexInject;
import com.baidu.nuomi.andpatch.dexinject.BelowSdkVer14;
import com.baidu.nuomi.andpatch.dexinject.DexInject;
import com.baidu.nuomi.andpatch.dexinject.DexInjectException;

/**
 * Loads a hot-fix patch: its dex elements go in front of the app's, chosen by the platform
 * (YunOS's lexfile loader, the old path class loader below API 14, the dex path list above).
 */
public class DefaultPatchLoader implements PatchLoader {
    private final Application application;
    private final Context context;
    /**
     * Read on every load, so setCanReplaceClassLoader must come before load to take effect; it
     * defaults to false.
     */
    private boolean canReplaceClassLoader;

    public DefaultPatchLoader(Application application, Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void load(Patch patch, String className) throws PatchLoadedFailedException {
        BaseDexInject inject;
        // YunOS is tested first, so it wins over the API-level checks even below API 14.
        if (isYunOS()) {
            inject = new AliyunOS(application);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            inject = new BelowSdkVer14(application);
        } else {
            inject = new AboveAndEqualSdkVer14(application);
        }
        inject.setCanReplaceClassLoader(canReplaceClassLoader);
        inject(inject, patch, className);
    }

    @Override
    public void setCanReplaceClassLoader(boolean canReplace) {
        this.canReplaceClassLoader = canReplace;
    }

    static void inject(DexInject inject, Patch patch, String className) throws PatchLoadedFailedException {
        // A null patch, a null dex file or a dex not on disk fails before any injection. optPath
        // is not checked here and must be non-null.
        if (patch == null || patch.dexPkg == null || !patch.dexPkg.exists()) {
            throw new PatchLoadedFailedException("patch dex not found");
        }
        try {
            inject.inject(patch.dexPkg.getAbsolutePath(), patch.optPath.getAbsolutePath(), null, className);
        } catch (DexInjectException e) {
            // The injector's exception is kept as the cause, and the patch name goes into the
            // message.
            throw new PatchLoadedFailedException("inject failed: " + patch.name, e);
        }
    }

    private static boolean isYunOS() {
        // A missing VM name property counts as not YunOS. The match ignores case.
        String vm = System.getProperty("java.vm.name");
        return vm != null && vm.toLowerCase().contains("lemur");
    }
}
