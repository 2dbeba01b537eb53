/*
 * Stream helpers: a close that ignores null and swallows IOException, for use in finally blocks,
 * and a buffered copy.
 */
package com.baidu.nuomi.andpatch.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Reads 8192 bytes at a time until end of stream. Neither stream is closed or flushed
        // here.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
