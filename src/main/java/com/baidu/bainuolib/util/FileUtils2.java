/*
 * Small file helpers: recursive deletion, a test for an existing regular file, reading an asset
 * into a String, and finding the app's files directory with a fallback path built from the package
 * name.
 */
package com.baidu.bainuolib.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    /**
     * Deletes depth first. A file, or a directory that is empty or cannot be listed, is deleted
     * directly; otherwise each child is cleared recursively before the directory. Delete results
     * are not checked, so partial failures pass silently.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                String[] childs = file.list();
                if (childs == null || childs.length == 0) {
                    file.delete();
                } else {
                    File[] files = file.listFiles();
                    if (files == null) {
                        file.delete();
                    } else {
                        for (int i = 0; i < files.length; i++) {
                            deleteFile(files[i]);
                            files[i].delete();
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // Directories give false, as do null or empty paths.
        return f.isFile() && f.exists();
    }

    /**
     * 读入asset的文件内容
     */
    public static String readAssetAsString(Context context, String fileName) {
        // Returns an empty string for a null context or a failed read; the stream is closed in
        // every case.
        if (context == null) {
            return "";
        }
        String ret = "";
        InputStream stream = null;
        try {
            stream = context.getAssets().open(fileName);
            return StreamUtils2.copyStreamToString(stream);
        } catch (IOException e) {
            Log.e("fileuntil", "get file: " + fileName + " failed", e);
        } finally {
            StreamUtils2.closeQuietly(stream);
        }
        return ret;
    }

    /**
     * 获取应用的files目录
     */
    public static File getFilesDirectory(Context context) {
        File dir = context.getFilesDir();
        if (dir == null) {
            String dataDir = "/data/data/" + EnvInfo.getPackageName() + "/files/";
            dir = new File(dataDir);
        }
        return dir;
    }

}
