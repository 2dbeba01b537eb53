/*
 * Delegates every read, skip, mark, reset and close to a wrapped stream, while available() reports
 * a fixed length given at construction.
 */
package com.baidu.rigel.cache;

import java.io.IOException;
import java.io.InputStream;

public class SizedInputStream extends InputStream {

    private final int length;
    private final InputStream stream;

    public SizedInputStream(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    /**
     * The value never decreases as bytes are read: a stream built with 5000 still returns 5000
     * after 1000 bytes have been consumed.
     */
    @Override
    public int available() {
        return length;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    /**
     * The length parameter shadows the field here, so the read is bounded by the caller's
     * argument, not by the stored length.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }    
}
