package com.baidu.augmentreality.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the AR pages keep their files: a folder per app package on the external storage, a folder
 * per AR type beneath it, and the log folder.
 */
public class FileUtils {
    private static String sPackageName = "ar";

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static boolean sdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getARCachePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + sPackageName
                + File.separator + "ar";
    }

    public static String getARCacheFullPath(int arType) {
        return getARCachePath() + File.separator + arType;
    }

    public static String getARCacheLogPath() {
        return getARCachePath() + File.separator + "log";
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
