/*
 * Extracts every entry of a zip file under a target directory. Each entry path goes through
 * resolveEntry, which throws for any path that resolves outside that directory. Anything already
 * in the way is deleted first, so a directory entry replaces a plain file and a file entry
 * replaces an existing file.
 */
package com.baidu.schema.util;

import com.baidu.cyvoto.component.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {


    public static void unzip(String zipFilePath, String targetPath) throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));

        ZipEntry zipEntry;
        String szName;

        try {
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // drop the trailing separator to get the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = resolveEntry(targetPath, szName);
                // A plain file sitting at the directory's path is removed so that mkdirs can
                // create the folder there.
                if (folder.exists() && !folder.isDirectory()) {
                    folder.delete();
                }
                folder.mkdirs();
            } else {
                File targetFile = resolveEntry(targetPath, szName);
                // Parent directories are created here because an archive can list a file without
                // separate entries for its folders.
                targetFile.getParentFile().mkdirs();
                if (targetFile.exists()) {
                    FileUtils2.deleteFile(targetFile);
                }
                targetFile.createNewFile();
                FileOutputStream out = new FileOutputStream(targetFile);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // copy the entry in 1 KB chunks
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    // Closes the output for each entry even when a read or write throws partway
                    // through.
                    out.close();
                }
            }
        }
        } finally {
            // The zip stream is closed whether extraction finishes or stops on an exception,
            // including the rejection from resolveEntry.
            inZip.close();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. For example,
     * target /data/x with entry ../y resolves to /data/y, which fails the prefix check and throws.
     * Adding the separator to the prefix keeps a sibling such as /data/xy from passing as inside
     * /data/x.
     */
    private static File resolveEntry(String targetPath, String name) throws IOException {
        File file = new File(targetPath + File.separator + name);
        String basePath = new File(targetPath + File.separator).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + name);
        }
        return file;
    }


}
