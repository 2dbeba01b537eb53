/*
 * Hands out process-wide task ids from a shared atomic counter, starting at 1.
 */
package com.baidu.cyvoto.datasource.loader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generator for task id.
 */
public class IdGenerator {

    public static final AtomicInteger idCounter = new AtomicInteger();

    public static int nextId() {
        return idCounter.incrementAndGet();
    }

}
