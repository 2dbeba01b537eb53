package com.baidu.ultranet;

import java.io.File;
import java.io.IOException;

/**
 * The HTTP response cache in a directory, up to maxSize bytes. The OkHttp engine caches through
 * okhttp's disk cache on that directory.
 */
public final class Cache {
    private final okhttp3.Cache delegate;

    public Cache(File directory, long maxSize) {
        this.delegate = new okhttp3.Cache(directory, maxSize);
    }

    public File directory() {
        return delegate.directory();
    }

    public long maxSize() {
        return delegate.maxSize();
    }

    public long size() throws IOException {
        return delegate.size();
    }

    public void evictAll() throws IOException {
        delegate.evictAll();
    }

    /** The served okhttp cache that the OkHttp engine caches through. */
    public okhttp3.Cache toOkHttp() {
        return delegate;
    }
}
