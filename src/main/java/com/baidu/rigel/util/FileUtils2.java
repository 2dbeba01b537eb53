/*
 * File-system helpers. unzip empties and recreates the target directory through deleteRecursively.
 * It then checks, by canonical path, that each zip entry stays inside that directory before
 * streaming the entry into it. listFiles lists a directory.
 */
package com.baidu.rigel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {
    /**
     * Deletes each entry listed directly in a directory, then the file or directory itself. A null
     * or missing path is ignored, and failed deletions are not reported.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }

            file.delete();
        }
    }

    public static void unzip(String zipFile, String location) throws IOException {
        File extractDir = new File(location);
        deleteRecursively(extractDir);
        extractDir.mkdir();
        // The canonical form of the target is computed once, after mkdir, so that each entry's
        // canonical path can be compared with it by prefix.
        String extractDirPath = extractDir.getCanonicalPath();
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry ze;
        try {
        while ((ze = zin.getNextEntry()) != null) {
            String entryName = ze.getName();
            // reject entries that would land outside the target directory
            String targetPath = new File(location + File.separator + entryName).getCanonicalPath();
            // Appending the separator stops a sibling with the same prefix from passing: with
            // target /a/out, an entry resolving to /a/outside/x starts with /a/out but not with
            // /a/out/. A rejected entry aborts the whole extraction, and entries already written
            // stay on disk.
            if (!targetPath.equals(extractDirPath)
                    && !targetPath.startsWith(extractDirPath + File.separator)) {
                throw new IOException("Illegal zip entry: " + entryName);
            }
            String dirName;
            if (ze.isDirectory()) {

                // Drops the last character, the trailing slash of a directory entry's name, before
                // creating the directory tree.
                dirName = entryName.substring(0, entryName.length() - 1);
                new File(location
                        + File.separator + dirName).mkdirs();
            } else {
                File extractedFile = new File(location
                        + File.separator + entryName);
                // Parent directories are created here because an entry may come before its
                // directory entry, or have none.
                extractedFile.getParentFile().mkdirs();
                extractedFile.createNewFile();
                FileOutputStream fout = new FileOutputStream(extractedFile);
                try {
                byte[] buffer = new byte[1024];
                int length = 0;
                // Reading from the ZipInputStream returns -1 at the end of the current entry, not
                // of the whole archive, so this loop copies exactly one file.
                while ((length = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, length);
                    fout.flush();
                }
                } finally {
                    fout.close();
                }
            }
        }
        } finally {
            zin.close();
        }
    }

    public static File[] listFiles(String directory) {
        File file = new File(directory);
        // Returns null when the path is not an existing directory; File.listFiles can also return
        // null on an I/O error.
        return file.isDirectory() ? file.listFiles() : null;
    }
}
