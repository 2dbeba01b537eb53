package com.baidu.ultranet.dynamic.load;

import com.baidu.ultranet.utils.FileUtils;
import com.baidu.ultranet.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded library package (a zip of .so files) into a folder named after the
 * package's MD5, beside it.
 */
class Assembler {
    private final UpdateManager manager;

    Assembler(UpdateManager manager) {
        this.manager = manager;
    }

    /** The unpacked library, or null when the package holds no file or can't be read. */
    SoLib assemble(File entry, File dir) {
        String md5 = FileUtils.md5(entry);
        if (md5 == null) {
            return null;
        }
        File target = new File(dir, md5);
        target.mkdirs();
        int files = 0;
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new FileInputStream(entry));
            for (ZipEntry item; (item = zip.getNextEntry()) != null; ) {
                File out = new File(target, new File(item.getName()).getName());
                if (item.isDirectory() || !out.getCanonicalPath().startsWith(target.getCanonicalPath())) {
                    continue;
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    StreamUtils.copyStream(zip, os);
                } finally {
                    StreamUtils.closeQuietly(os);
                }
                files++;
            }
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(zip);
        }
        return files > 0 ? new SoLib(target.getAbsolutePath(), md5) : null;
    }
}
