package com.baidu.cyvoto.rn;

import com.baidu.bainuo.rn.ResourceReleaser;

/**
 * A value shared by the pages that use it, counted: when the last page lets go, the value is
 * handed to its releaser.
 */
public class SharedReference<T> {
    private T value;
    private int refCount;
    private final ResourceReleaser<T> releaser;

    private SharedReference(T value, ResourceReleaser<T> releaser, int refCount) {
        this.value = value;
        this.releaser = releaser;
        this.refCount = refCount;
    }

    public static <T> SharedReference<T> from(T value, ResourceReleaser<T> releaser) {
        return new SharedReference<>(value, releaser, 1);
    }

    public static <T> SharedReference<T> from(T value, ResourceReleaser<T> releaser, int refCount) {
        return new SharedReference<>(value, releaser, refCount);
    }

    public synchronized T get() {
        return value;
    }

    public synchronized boolean isValid() {
        return value != null && refCount > 0;
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public synchronized void addReference() {
        if (!isValid()) {
            throw new IllegalStateException("reference already released");
        }
        refCount++;
    }

    public void deleteReference() {
        T released;
        synchronized (this) {
            if (!isValid()) {
                throw new IllegalStateException("reference already released");
            }
            if (--refCount > 0) {
                return;
            }
            released = value;
            value = null;
        }
        releaser.release(released);
    }
}
