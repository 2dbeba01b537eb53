/*
 * Abstract response content reached through one BufferedSource: byteStream, bytes and string all
 * read from source(). bytes reads to the end and closes the body in a finally block, so string,
 * which calls bytes, consumes it too. The two create methods wrap either a given source or a byte
 * array written into an okio Buffer.
 */
package com.baidu.ultranet;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

/**
 * The content of a response, read once from its source.
 */
public abstract class ResponseBody implements Closeable {

    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    public final InputStream byteStream() {
        return source().inputStream();
    }

    /**
     * The finally block closes the body even when the read throws.
     */
    public final byte[] bytes() throws IOException {
        BufferedSource source = source();
        try {
            return source.readByteArray();
        } finally {
            close();
        }
    }

    /** The content decoded with the content type's charset, UTF-8 when it names none. */
    public final String string() throws IOException {
        MediaType contentType = contentType();
        Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
        return new String(bytes(), charset);
    }

    @Override
    public void close() {
        // A subclass may return a null source. An IOException from closing is swallowed, so close
        // never throws it.
        BufferedSource source = source();
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static ResponseBody create(final MediaType contentType, final long contentLength, final BufferedSource content) {
        if (content == null) {
            throw new NullPointerException("source == null");
        }
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                return content;
            }
        };
    }

    /**
     * The length is the array's length, so 5 bytes give contentLength 5.
     */
    public static ResponseBody create(MediaType contentType, byte[] content) {
        Buffer buffer = new Buffer().write(content);
        return create(contentType, content.length, buffer);
    }
}
