package com.baidu.augmentreality.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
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

    /** Whether the AR cache may be written; asks the user for the storage permission when not. */
    public static boolean checkFileStoragePermission(Activity activity) {
        if (APIUtils.hasMarshmallow() && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        }
        return true;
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

    /** Notes the key in the named file of the AR cache folder (one key a line). */
    public static synchronized void putKeyToFile(String key, String fileName) {
        if (checkKeyInFile(key, fileName)) {
            return;
        }
        File file = new File(getARCachePath(), fileName);
        file.getParentFile().mkdirs();
        java.io.Writer out = null;
        try {
            out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, true), "UTF-8");
            out.write(key + "\n");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignore) {
                }
            }
        }
    }

    /** Whether the key was noted in the named file of the AR cache folder. */
    public static synchronized boolean checkKeyInFile(String key, String fileName) {
        File file = new File(getARCachePath(), fileName);
        if (key == null || !file.isFile()) {
            return false;
        }
        java.io.BufferedReader in = null;
        try {
            in = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(file), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (key.equals(line)) {
                    return true;
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignore) {
                }
            }
        }
        return false;
    }
}
