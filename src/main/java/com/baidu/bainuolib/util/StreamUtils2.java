/*
 * Provides stream helpers: a copy with a caller-sized buffer, reading a whole stream into a string
 * without an extra array copy, and a close that ignores errors. The string path sizes its buffers
 * from available() when that is positive, and otherwise reads in 8 KB chunks.
 */
package com.baidu.bainuolib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils2 {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static void copyStream(InputStream is, OutputStream os, int bufferLength) throws IOException {
        byte[] buffer = new byte[bufferLength];
        int readCount;
        // Copies until end of stream. Neither stream is closed here.
        while((readCount = is.read(buffer)) != -1) {
            os.write(buffer, 0, readCount);
        }
    }

    public static String copyStreamToString(InputStream in) throws IOException {
        int available = in.available();
        return copyStreamToString(in, available, "UTF-8");
    }

    public static String copyStreamToString(InputStream in, int available, String charset) throws IOException {
        String s;
        ExposedByteArrayStream out = new ExposedByteArrayStream(Math.max(0, available));
        // available() is only a hint. The output grows past it if more data arrives, and a value
        // of 0 gives an 8192-byte read buffer.
        copyStream(in, out, available > 0 ? available : 8 * 1024);
        try {
            // Decodes straight from the internal array up to size(), so the unused tail of the
            // buffer is never read.
            s = new String(out.getBuffer(), 0, out.size(), charset);
        } finally {
            StreamUtils2.closeQuietly(out);
        }
        return s;
    }

    public static void closeQuietly(Closeable c) {
        try {
            if(c != null)
                c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 保持完整buffer的ByteArrayOutputStream，省去一次内存复制操作
     */
    public static class ExposedByteArrayStream extends ByteArrayOutputStream {
        public ExposedByteArrayStream(int size) {
            super(size);
        }

        @Override
        public synchronized byte[] toByteArray() {
            // Returns the internal array itself when it is exactly full, sharing it instead of
            // copying.
            return count == buf.length ? buf : super.toByteArray();
        }

        /**
         * 获取buffer，buffer长度并不等于实际数据的大小
         */
        public byte[] getBuffer() {
            return buf;
        }
    }
}
