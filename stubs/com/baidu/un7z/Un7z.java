/*
 * Each entry's canonical path must lie under the canonical target directory, or extraction stops
 * with an IOException and entries already written stay on disk.
 */
package com.baidu.un7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Baidu's native 7z extractor (un7z), which no registry serves: hands on to
 * Apache Commons Compress. extract unpacks every entry of the archive under the directory.
 */
public class Un7z {

    public static void extract(String archive, String directory) throws IOException {
        File dir = new File(directory).getCanonicalFile();
        try (SevenZFile file = new SevenZFile(new File(archive))) {
            byte[] buf = new byte[8192];
            for (SevenZArchiveEntry entry = file.getNextEntry(); entry != null; entry = file.getNextEntry()) {
                File out = new File(dir, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dir.getPath() + File.separator)) {
                    throw new IOException("entry outside the directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream stream = new FileOutputStream(out)) {
                    for (int n; (n = file.read(buf)) > 0; ) {
                        stream.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
