/*
 * Copies and deletes files and directory trees recursively and reports storage state and space.
 * copyFiles walks a source tree, removes a file that stands where a directory should go, creates
 * directories and hands each regular file to copy. copy reads the whole file into one buffer and
 * writes it out. When a copy fails, copyFiles removes any destination it created itself.
 * deleteFile empties a directory before removing it. The size helpers multiply a StatFs block
 * count by the block size.
 */
package com.baidu.cyvoto.component.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {

    /**
     * 复制文件/文件夹
     */
    public static boolean copyFiles(File src, File dst) throws IOException {
        // A null argument or a missing source is rejected with IllegalArgumentException rather
        // than reported through the boolean result.
        if (src == null || dst == null || !src.exists()) {
            throw new IllegalArgumentException();
        }

        boolean success = true;

        // 为false时表示dst由本方法新建，复制失败时需删除
        boolean endNormally = true;

        try {
            if (src.isDirectory()) {
                // 如果dst已经存在并且是文件则删除
                if (dst.exists() && !dst.isDirectory()) {
                    // A directory cannot be copied onto a regular file, so the file is removed
                    // first.
                    deleteFile(dst);
                }

                if (!dst.exists()) {
                    dst.mkdirs();
                    endNormally = false;
                }

                // 遍历子文件夹，并逐一复制
                File[] files = src.listFiles();
                // The loop stops at the first child that fails; children already copied stay in
                // place, and the finally block removes dst only when this call created it.
                for (File f : files) {
                    success = copyFiles(f, new File(dst, f.getName()));
                    if (!success) {
                        break;
                    }
                }
            } else {
                // For a single file the old dst is always deleted and recreated, so the finally
                // block treats it as created by this call.
                deleteFile(dst);
                endNormally = false;

                // 如果dst父目录不存在则创建
                dst.getParentFile().mkdirs();
                // 如果dst文件不存在则创建
                dst.createNewFile();

                success = copy(src, dst);
                endNormally = false;
            }
        } finally {
            // 如果dst由本方法新建
            if (!endNormally) {
                // 如果未成功
                if (!success && dst.exists()) {
                    deleteFile(dst);
                }
            }
        }
        return success;
    }

    /**
     * 复制文件，将src文件复制为dst
     */
    public static boolean copy(File src, File dst) throws IOException {
        // Both arguments must be non-null and must not be directories; otherwise
        // IllegalArgumentException is thrown.
        if (src == null || dst == null || src.isDirectory() || dst.isDirectory()) {
            throw new IllegalArgumentException();
        }
        DataInputStream dis = null;
        DataOutputStream dos = null;
        try {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(src)));
            // The buffer is sized from available() and filled by a single read call, then written
            // out with one write call.
            byte[] bytes = new byte[dis.available()];
            dis.read(bytes);

            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dst)));
            dos.write(bytes);
            return true;
        } finally {
            // Both streams are closed in finally whether or not reading or writing threw; the
            // method either returns true or propagates the IOException.
            StreamUtils2.closeQuietly(dis);
            StreamUtils2.closeQuietly(dos);
        }
    }

    /**
     * 递归删除文件/文件夹
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // 如果是文件或者名为__BNJSComPackage，则直接删除
        if (file.isFile() || file.getName().equals("__BNJSComPackage")) {
            file.delete();
        } else {
            // 如果文件夹是空的则删除
            String[] childs = file.list();
            // An empty directory, or one whose listing returns null, is deleted directly.
            if (childs == null || childs.length == 0) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files == null) {
                    file.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        // Each child is emptied recursively and then deleted again here, before
                        // the parent itself is removed.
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


    /**
     * @return 外部存储是否可用
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * @return 内部存储剩余空间大小(byte)
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both values are long before multiplying, so large volumes do not overflow int; e.g. 1000
        // available blocks of 4096 bytes give 4,096,000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * @return 内部存储的总容量
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * @return 外部存储剩余空间大小(byte)
     */
    public static long getAvailableExternalMemorySize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        // Returns 0 when external storage is not mounted, so a result of 0 does not distinguish an
        // unmounted volume from a full one.
        return 0;
    }

    /**
     * @return 外部存储的总容量
     */
    public static long getTotalExternalMemorySize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return 0;
    }

    /**
     * True only when a non-empty path names an existing regular file; a directory path returns
     * false.
     */
    public static boolean isExistingFile(String path) {
        boolean flag = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.isFile() && file.exists()) {
                flag = true;
            }
        }
        return flag;
    }
}
