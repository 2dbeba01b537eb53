/*
 * Stream helpers for copying and closing. copyStream moves bytes through an 8 KB buffer, and
 * closeQuietly swallows every exception on close, runtime ones included.
 */
package com.baidu.ultranet.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams and closes them quietly.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Neither stream is closed. It returns the bytes copied: 20000 bytes might arrive as 8192,
     * 8192 and 3616.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
