package com.baidu.crabsdk.lite.sender;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the crash SDK's (not served) record files: an app key's Java crash and caught
 * exception records (files/crab/APPKEY/lite_crash_* and lite_catched_*), and the native catcher's
 * dumps (files/crab/native/*.dmp with their .crab and .logcat companions).
 */
final class FileStore {

    private FileStore() {
    }

    private static List<String> list(File dir, String prefix, String suffix, boolean withTime) {
        List<String> paths = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(prefix) && f.getName().endsWith(suffix)) {
                    paths.add(withTime ? f.getAbsolutePath() + "@" + f.lastModified() : f.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    static List<String> getRecordFiles(String appKey, Context context) {
        File dir = new File(context.getFilesDir(), "crab/" + appKey);
        List<String> paths = list(dir, "lite_crash_", "", false);
        paths.addAll(list(dir, "lite_catched_", "", false));
        return paths;
    }

    static List<String> getNativeDumpFiles(Context context) {
        return list(new File(context.getFilesDir(), "crab/native"), "", ".dmp", true);
    }

    static List<String> listFilesWithSuffix(Context context, String suffix) {
        return list(new File(context.getFilesDir(), "crab/native"), "", suffix, false);
    }

    static byte[] readFile(String path) {
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    static void deleteFile(String path) {
        new File(path).delete();
    }
}
