/*
 * Extracts a zip archive into a target directory. The native unzip is tried first, and a pure-Java
 * extractor is used when it returns false or throws. The Java path streams entries one at a time,
 * creates directories and replaces existing files. Every entry's path is checked by resolveEntry
 * to stay inside the target.
 */
package com.baidu.bainuolib.util;

import com.baidu.cyvoto.component.service.resources.publics.PublicResourceDiskCache;
import com.baidu.tuan.core.util.NativeTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * 解压文件
     */
    public static void unzipFile(String zipPath, String dst) throws IOException {
        try {
            if (!NativeTool.unzip(zipPath, dst)) {
                //如果使用JNI的unzip解压抛返回false，则直接尝试用java版的解压代码
                unzipWithJava(zipPath, dst);
            }
        } catch (Throwable e) {
            // Any Throwable from the native call also leads to the Java path. Exceptions from the
            // Java extractor propagate to the caller.
            unzipWithJava(zipPath, dst);
        }
    }

    public static void unzipWithJava(String zipPath, String dst) throws IOException {
        ZipEntry zipEntry;
        String szFullName;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        try {
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szFullName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //去掉目录名末尾的分隔符
                szFullName = szFullName.substring(0, szFullName.length() - 1);
                File file = resolveEntry(dst, szFullName);
                // A plain file occupying a path that needs to be a directory is deleted first.
                if (file.exists() && !file.isDirectory()) {
                    file.delete();
                }
                file.mkdirs();
            } else {
                File szFullName_parent = resolveEntry(dst, szFullName);
                // Parent directories are created even when the archive has no directory entry for
                // them.
                szFullName_parent.getParentFile().mkdirs();
                if (szFullName_parent.exists()) {
                    //保证创建的不是文件夹
                    PublicResourceDiskCache.deleteFile(szFullName_parent);
                }
                szFullName_parent.createNewFile();
                FileOutputStream out =
                        new FileOutputStream(szFullName_parent);
                try {
                byte[] buffer = new byte[1024];
                int readedBytes;
                // Reads only the current entry: read returns -1 at the end of the entry, not the
                // end of the archive.
                while ((readedBytes = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, readedBytes);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    private static File resolveEntry(String dst, String name) throws IOException {
        // Both paths are canonicalised before the prefix test. For example, dst /d with entry ../x
        // resolves to /x, which neither equals /d nor starts with /d/, so an IOException is
        // thrown. The trailing separator also rejects a sibling directory such as /dd.
        String basePath = new File(dst + File.separator).getCanonicalPath();
        File file = new File(dst + File.separator + name);
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return file;
    }
}
