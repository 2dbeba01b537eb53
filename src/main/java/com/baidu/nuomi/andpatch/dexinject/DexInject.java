/*
 * Contract for loading a dex from dexPath and resolving className, which signals failure with
 * DexInjectException.
 */
package com.baidu.nuomi.andpatch.dexinject;

public interface DexInject {
    public void inject(String dexPath, String optimizedDirectory,
            String librarySearchPath, String className)
            throws DexInjectException;
}
