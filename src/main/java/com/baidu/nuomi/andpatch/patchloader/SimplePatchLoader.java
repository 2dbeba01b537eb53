package com.baidu.nuomi.andpatch.patchloader;

import android.app.Application;
import android.content.Context;

import com.baidu.nuomi.andpatch.Patch;
import com.baidu.nuomi.andpatch.PatchLoadedFailedException;
import com.baidu.nuomi.andpatch.dexinject.DexInject;
import com.baidu.nuomi.andpatch.dexinject.HackParentDexInject;

/**
 * Loads the internal unpreverified patch: its dex becomes the parent of the app's class loader, so
 * that every app class finds the stub there.
 */
public class SimplePatchLoader implements PatchLoader {
    private final Application application;
    private final Context context;
    private boolean canReplaceClassLoader;

    public SimplePatchLoader(Application application, Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void load(Patch patch, String className) throws PatchLoadedFailedException {
        HackParentDexInject inject = new HackParentDexInject(application);
        inject.setCanReplaceClassLoader(canReplaceClassLoader);
        DefaultPatchLoader.inject(inject, patch, className);
    }

    @Override
    public void setCanReplaceClassLoader(boolean canReplace) {
        this.canReplaceClassLoader = canReplace;
    }
}
