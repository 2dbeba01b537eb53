package com.baidu.rigel.util;

import android.os.Environment;

/**
 * Whether shared storage can be written.
 */
public class StorageUtils {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
