/*
 * Contract for injecting a patch dex into the current ClassLoader, failing with
 * DexInjectException.
 */
package com.baidu.nuomi.tool.dexinject;

public interface DexInjector {
    /**
     * 注入指定的dex到当前的ClassLoader中
     */
    public void inject(String patchPublicDir, String patchInternalDir,
            String clazz) throws DexInjectException;
}
