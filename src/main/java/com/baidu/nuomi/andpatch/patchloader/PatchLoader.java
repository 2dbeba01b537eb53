/*
 * Contract for loading a Patch from a local path, failing with PatchLoadedFailedException, plus a
 * switch that allows ClassLoader replacement.
 */
package com.baidu.nuomi.andpatch.patchloader;

import com.baidu.nuomi.andpatch.Patch;
import com.baidu.nuomi.andpatch.PatchLoadedFailedException;

public interface PatchLoader {
    public void load(Patch patch, String localPatchPath)
            throws PatchLoadedFailedException;

    /**
     * 设置是否可以替换ClassLoader
     */
    public void setCanReplaceClassLoader(boolean canReplace);
}
