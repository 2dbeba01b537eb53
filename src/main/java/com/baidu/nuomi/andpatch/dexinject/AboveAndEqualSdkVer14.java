/*
 * Adds a patch dex ahead of the app's own code. It loads the patch with a DexClassLoader whose
 * parent is the resolved app loader, then puts the patch's dexElements in front of the app
 * loader's dexElements array. The app loader searches that array in order, so classes in the patch
 * take the place of app classes with the same name. On Android O and later, createPathList first
 * rebuilds the patch's path list. Any failure is printed and rethrown as DexInjectException.
 */
package com.baidu.nuomi.andpatch.dexinject;

import android.app.Application;
import android.os.Build;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;
import com.baidu.nuomi.andpatch.utils.ReflectUtil;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Android 4.0 及以上版本的反射加载
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AboveAndEqualSdkVer14 extends BaseDexInject {

    public AboveAndEqualSdkVer14 (Application application) {
        super (application);
    }

    @Override
    public void inject (String source, String dest, String libDir, String entranceClassName)
        throws DexInjectException {
        try {
            AndPatchLogger.d ("andpatch_AboveAndEqualSdkVer14",
                    "AboveAndEqualSdkVer14 inject dex start...");
            pathClassLoader = resolveClassLoader ();
            DexClassLoader patchClassLoader = new DexClassLoader (source, dest, libDir,
                    pathClassLoader);
            // Loading the entrance class here means a patch that cannot load fails before any
            // field of the app loader is changed.
            patchClassLoader.loadClass (entranceClassName);
            Object patchPathList = getPathList (patchClassLoader);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Builds a new path list of the same class from the patch's dex files and library
                // directories, passing pathClassLoader as the constructor's ClassLoader argument.
                patchPathList = createPathList (patchPathList, pathClassLoader);
            }
            Object patchDexElements = getDexElements (patchPathList);
            Object applicationDexElements = getDexElements (
                    getPathList (pathClassLoader));
            // Patch elements come first: a patch array [p0] and an app array [a0, a1] give [p0,
            // a0, a1].
            Object newDexElements = concatArrays (patchDexElements,
                    applicationDexElements);
            Object applicationPathList = getPathList (pathClassLoader);
            // Only the array reference is swapped; the app loader keeps its existing path list
            // object.
            setField (applicationPathList, applicationPathList.getClass (),
                    "dexElements", newDexElements);
        } catch (Throwable e) {
            e.printStackTrace ();
            throw new DexInjectException (e);
        }
    }

    /**
     * 以给定的 ClassLoader 重新创建 DexPathList，保留原有的 dex 路径与 native 库目录
     */
    static private Object createPathList (Object pathList, ClassLoader classLoader)
            throws Exception {
        Object[] dexElements = (Object[]) ReflectUtil.findField (pathList, "dexElements").get (pathList);
        List nativeLibraryDirectories = (List) ReflectUtil.findField (pathList, "nativeLibraryDirectories")
                .get (pathList);

        // Joins the names of non-null dex files with File.pathSeparator. For example, a.dex and
        // b.dex give "a.dex:b.dex" on Android. Elements without a dex file are skipped.
        StringBuilder dexPathBuilder = new StringBuilder();
        boolean isFirstItem = true;
        Class<?> elementClass = dexElements.getClass ().getComponentType ();
        Field dexFileField = ReflectUtil.findField (elementClass, "dexFile");
        for (Object dex : dexElements) {
            DexFile dexFile = (DexFile) dexFileField.get (dex);
            if (dexFile != null) {
                if (isFirstItem) {
                    isFirstItem = false;
                } else {
                    dexPathBuilder.append (File.pathSeparator);
                }
                dexPathBuilder.append (dexFile.getName ());
            }
        }
        String dexPath = dexPathBuilder.toString ();

        StringBuilder libraryPathBuilder = new StringBuilder();
        isFirstItem = true;
        // Joins the library directories the same way and skips null entries. An empty list gives
        // an empty string.
        for (File libDir : (List<File>) nativeLibraryDirectories) {
            if (libDir == null) {
                continue;
            }
            if (isFirstItem) {
                isFirstItem = false;
            } else {
                libraryPathBuilder.append (File.pathSeparator);
            }
            libraryPathBuilder.append (libDir.getAbsolutePath ());
        }
        String libraryPath = libraryPathBuilder.toString ();
        // Calls the path list class's constructor that takes (ClassLoader, String, String, File),
        // passing null for the File.
        return ReflectUtil.findConstructor (pathList, ClassLoader.class, String.class, String.class,
                File.class)
                .newInstance (classLoader, dexPath, libraryPath, null);
    }
}
