/*
 * Byte-stream copy, UTF-8 string reading and null-tolerant closing.
 */
package com.baidu.tuan.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: copy, read to a string (UTF-8), close without throwing.
 */
public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies until end of stream and flushes, but closes neither stream; the caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, new byte[8192]);
    }

    public static String copyStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // The whole body is decoded at once, so a multibyte character split across chunks still
        // decodes correctly.
        return out.toString("UTF-8");
    }
}
