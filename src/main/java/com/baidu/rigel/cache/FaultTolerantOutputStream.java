/*
 * Wraps an output stream so no I/O failure reaches the caller. Each close, flush and write catches
 * the IOException and sets hasErrors on the owning EntryEditor instead. Every method returns
 * normally, so callers must check that flag after writing.
 */
package com.baidu.rigel.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that drops IOExceptions.
 */
class FaultTolerantOutputStream extends FilterOutputStream {
    final EntryEditor owner;

    FaultTolerantOutputStream(EntryEditor editor, OutputStream out) {
        super(out);
        owner = editor;
    }

    /**
     * Closes the wrapped stream directly, without the flush that FilterOutputStream.close would do
     * first.
     */
    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    @Override
    public void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }

    /**
     * Passes the whole range to the wrapped stream in one call, instead of FilterOutputStream's
     * byte-by-byte loop. Calls to the inherited write(byte[]) land here too.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            owner.hasErrors = true;
        }
    }
}
