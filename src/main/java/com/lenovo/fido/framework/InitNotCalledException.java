package com.lenovo.fido.framework;

/**
 * A request before the SDK was given a context.
 */
public class InitNotCalledException extends RuntimeException {
    public InitNotCalledException() {
        super("init was not called");
    }
}
