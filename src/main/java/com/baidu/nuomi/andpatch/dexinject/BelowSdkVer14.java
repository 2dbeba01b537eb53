/*
 * Injector for versions before Android 4.0. It loads the patch with a DexClassLoader whose parent
 * is the resolved app loader. It then rewrites the app PathClassLoader's mPaths, mFiles, mZips and
 * mDexs arrays so the patch's entries come before the app's. The one exception is the raw dex
 * path, which is added to the end of mPaths. Errors are printed and wrapped in DexInjectException.
 */
package com.baidu.nuomi.andpatch.dexinject;

import android.app.Application;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

/**
 * Android 4.0 以下版本的反射加载
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BelowSdkVer14 extends BaseDexInject {

	public BelowSdkVer14(Application application) {
		super(application);
	}

	@Override
	public void inject(String source, String dest, String libDir,
			String entranceClassName) throws DexInjectException {

		try {
			AndPatchLogger.d("andpatch_BelowSdkVer14", "BelowSdkVer14 inject dex start...");
			pathClassLoader = resolveClassLoader();
			DexClassLoader patchClassLoader = new DexClassLoader(source, dest,
					libDir, pathClassLoader);

			// If the entrance class cannot load, this throws before any field of the app loader is
			// touched.
			patchClassLoader.loadClass(entranceClassName);

			setField(pathClassLoader, PathClassLoader.class, "mPaths",
					appendElement(getField(pathClassLoader, PathClassLoader.class, "mPaths"),
							getField(patchClassLoader, DexClassLoader.class, "mRawDexPath")));
			// The four arrays are replaced one by one. If a later step throws, the fields already
			// set stay changed.
			setField(pathClassLoader, PathClassLoader.class, "mFiles",
					concatArrays(getField(patchClassLoader, DexClassLoader.class, "mFiles"),
							getField(pathClassLoader, PathClassLoader.class, "mFiles")));
			setField(pathClassLoader, PathClassLoader.class, "mZips",
					concatArrays(getField(patchClassLoader, DexClassLoader.class, "mZips"),
							getField(pathClassLoader, PathClassLoader.class, "mZips")));
			setField(pathClassLoader, PathClassLoader.class, "mDexs",
					concatArrays(getField(patchClassLoader, DexClassLoader.class, "mDexs"),
							getField(pathClassLoader, PathClassLoader.class, "mDexs")));

		} catch (Throwable e) {
			e.printStackTrace();
			throw new DexInjectException(e);
		}
	}

}
