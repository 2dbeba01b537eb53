package com.baidu.augmentreality.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the AR cases' unzipped files: a text file (scene descriptions) and a picture, and makes
 * their folders.
 */
public class AssetsUtil {

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String getFromFile(Context context, String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            ARLog.e("read " + path + " failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /** The picture in the file, or null. */
    public static Bitmap getImageFromFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Makes the folder and its parents; true when it stands afterwards. */
    public static boolean ensureDirectoryExist(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
