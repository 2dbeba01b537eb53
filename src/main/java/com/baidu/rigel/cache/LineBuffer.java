/*
 * Collects one line's bytes for a LineReader and decodes them with the reader's charset.
 */
package com.baidu.rigel.cache;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class LineBuffer extends ByteArrayOutputStream {
    final LineReader owner;

    LineBuffer(LineReader owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    public  String toString() {
        // drop a trailing carriage return without changing the buffer
        int length = count > 0 && buf[count - 1] == '\r' ? count - 1 : count;

        // Example: bytes "ab\r" give count 3, length 2 and the string "ab"; an empty buffer gives
        // an empty string.
        try {
            return new String(buf, 0, length, owner.charset.name());
        } catch (UnsupportedEncodingException e) {
            // The name comes from a Charset object, so the runtime supports it and this branch is
            // not expected. The exception is wrapped as an AssertionError because toString cannot
            // throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
