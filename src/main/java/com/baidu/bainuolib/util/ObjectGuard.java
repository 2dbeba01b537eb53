/*
 * Wraps a non-null object with a volatile alive flag that disable() clears. The constructor
 * rejects null with IllegalArgumentException and always leaves callback null.
 */
package com.baidu.bainuolib.util;

public class ObjectGuard<T> {

    public interface Listener<T> {

    }

    private final T object;
    private final Listener<T> callback;

    private volatile boolean alive = true;

    public ObjectGuard(T object) {
        if (object == null) {
            throw new IllegalArgumentException("no need to guard a null object...");
        }
        this.object = object;
        this.callback = null;
    }

    public void disable() {
        alive = false;
    }
}
