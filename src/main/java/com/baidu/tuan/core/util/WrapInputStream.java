package com.baidu.tuan.core.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream made on first read by wrappedInputStream(), so that a request body can be
 * built (and rebuilt after reset) from its data.
 */
public abstract class WrapInputStream extends InputStream {

    private InputStream wrapped;

    protected abstract InputStream wrappedInputStream() throws IOException;

    private InputStream in() throws IOException {
        if (wrapped == null) {
            wrapped = wrappedInputStream();
        }
        return wrapped;
    }

    @Override
    public int read() throws IOException {
        return in().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in().read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return in().available();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
    }

    /** Starts over from the data. */
    @Override
    public synchronized void reset() throws IOException {
        close();
    }

    @Override
    public void close() throws IOException {
        if (wrapped != null) {
            wrapped.close();
            wrapped = null;
        }
    }
}
