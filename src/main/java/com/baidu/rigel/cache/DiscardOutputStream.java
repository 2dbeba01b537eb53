/*
 * An output sink that drops every byte. OutputStream's bulk write methods route through
 * write(int), so they discard their data too.
 */
package com.baidu.rigel.cache;

import java.io.OutputStream;

/**
 * An OutputStream that does nothing.
 */
class DiscardOutputStream extends OutputStream {
    final DiskStore owner;

    DiscardOutputStream(DiskStore store) {
        this.owner = store;
    }

    @Override
    public void write(int oneByte) {
    }
}
