package com.baidu.cyvoto.component.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * StreamUtils封装
 */
public class StreamUtils2 {

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * @param in  InputStream
     * @param out OutputStream
     * @throws IOException IOException
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        copyStream(in, out, 8192);
    }

    /**
     * @param in         InputStream
     * @param out        OutputStream
     * @param bufferSize bufferSize
     * @throws IOException IOException
     */
    public static void copyStream(InputStream in, OutputStream out, int bufferSize)
            throws IOException {
        byte[] bytes = new byte[bufferSize];
        // Reads until -1; a zero-length read writes nothing and loops again.
        for (int count = -1; (count = in.read(bytes)) != -1; ) {
            out.write(bytes, 0, count);
        }
    }

    /**
     * @param in    InputStream
     * @param out   OutputStream
     * @param bytes byte[]
     * @throws IOException IOException
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] bytes)
            throws IOException {
        // A null buffer falls back to the 8192-byte default.
        if (bytes == null) {
            copyStream(in, out);
        } else {
            for (int count = -1; (count = in.read(bytes)) != -1; ) {
                out.write(bytes, 0, count);
            }
        }
    }

    /**
     * @param is InputStream
     * @return string
     * @throws IOException IOException
     */
    public static String copyStreamToString(InputStream is)
            throws IOException {
        // available() is only an estimate and may be 0. Zero gives an empty initial buffer and an
        // 8192-byte copy buffer.
        return copyStreamToString(is, is.available(), "UTF-8");
    }

    /**
     * @param is       InputStream
     * @param streamSz streamSz
     * @param encode   encode
     * @return string
     * @throws IOException IOException
     */
    public static String copyStreamToString(InputStream is, int streamSz, String encode)
            throws IOException {
        // Clamped because ByteArrayOutputStream rejects a negative size.
        BufferExposingStream bos = new BufferExposingStream(Math.max(0, streamSz));
        copyStream(is, bos, streamSz <= 0 ? 8192 : streamSz);
        // Only the first size() bytes are decoded: a 32-byte buffer holding 10 written bytes
        // decodes 10.
        return new String(bos.getBuffer(), 0, bos.size(), encode);
    }

    /**
     * ByteArrayOutputStream 的扩展类实现不需要将buffer进行消费
     */
    public static class BufferExposingStream extends ByteArrayOutputStream {

        public BufferExposingStream(int size) {
            super(size);
        }

        @Override
        public synchronized byte[] toByteArray() {
            // When the array is exactly full it is returned without a copy. Writes after reset()
            // then change what the caller holds.
            return count == buf.length ? buf : super.toByteArray();
        }

        public byte[] getBuffer() {
            // Backing array, possibly longer than size(); only indices 0 to size()-1 are valid.
            return buf;
        }
    }

    /**
     * 关闭流
     *
     * @param closeable cloasble
     */
    public static void closeQuietly(final Closeable closeable) {

        // Null is ignored and close failures are swallowed.
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (final Exception ignore) {

        }
    }
}
