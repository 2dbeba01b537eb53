/*
 * Injects a patch on systems that provide dalvik.system.LexClassLoader. After the patch loads
 * through a DexClassLoader, it builds a LexClassLoader on a ".lex" file inside dest. Its path,
 * files, zips and dexes are then merged into the app PathClassLoader's fields. The patch entries
 * go first in each array, except mPaths, where the raw path is added at the end.
 */
package com.baidu.nuomi.andpatch.dexinject;

import android.app.Application;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 阿里云 OS
 */
public class AliyunOS extends BaseDexInject {

	public AliyunOS(Application application) {
		super(application);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void inject(String source, String dest, String libDir,
			String entranceClassName) throws DexInjectException {

		AndPatchLogger.d("andpatch_BelowSdkVer14", "AliyunOS inject dex start...");
		try {
			pathClassLoader = resolveClassLoader();
			DexClassLoader patchClassLoader = new DexClassLoader(source, dest,
					libDir, pathClassLoader);
			// Replaces every dot followed by letters or digits. For example, "patch.apk" becomes
			// "patch.lex" and "a.b.jar" becomes "a.lex.lex".
			String newLexFilePath = new File(source).getName().replaceAll(
					"\\.[a-zA-Z0-9]+", ".lex");
			patchClassLoader.loadClass(entranceClassName);
			Class<?> lexClassLoaderClass = Class
					.forName("dalvik.system.LexClassLoader");

			Constructor<?> constructor = lexClassLoaderClass.getConstructor(
					String.class, String.class, String.class, ClassLoader.class);
			Object lexClassLoader = constructor.newInstance(dest
					+ File.separator + newLexFilePath, dest, libDir,
					pathClassLoader);
			
			// Each field is replaced in turn. If a later step throws, the fields already set stay
			// changed.
			setField(pathClassLoader, PathClassLoader.class, "mPaths",
					appendElement(getField(pathClassLoader, PathClassLoader.class, "mPaths"),
							getField(lexClassLoader, lexClassLoaderClass, "mRawDexPath")));
			setField(pathClassLoader, PathClassLoader.class, "mFiles",
					concatArrays(getField(lexClassLoader, lexClassLoaderClass, "mFiles"),
							getField(pathClassLoader, PathClassLoader.class, "mFiles")));
			setField(pathClassLoader, PathClassLoader.class, "mZips",
					concatArrays(getField(lexClassLoader, lexClassLoaderClass, "mZips"),
							getField(pathClassLoader, PathClassLoader.class, "mZips")));
			// The lex loader's mDexs array goes into the app loader's mLexs field.
			setField(pathClassLoader, PathClassLoader.class, "mLexs",
					concatArrays(getField(lexClassLoader, lexClassLoaderClass, "mDexs"),
							getField(pathClassLoader, PathClassLoader.class, "mLexs")));
		} catch (Throwable e) {
			e.printStackTrace();
			throw new DexInjectException(e);
		}
	}
}
