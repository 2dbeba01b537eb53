package com.baidu.tuan.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * The given streams read one after the other, e.g. the parts of a multipart body.
 */
public class ChainInputStream extends WrapInputStream {

    private final InputStream[] streams;

    public ChainInputStream(InputStream... streams) {
        this.streams = streams;
        // marked at their start, so that the reset below rewinds them (an unmarked buffered
        // stream refuses reset)
        for (InputStream s : streams) {
            if (s != null && s.markSupported()) {
                s.mark(Integer.MAX_VALUE);
            }
        }
    }

    @Override
    protected InputStream wrappedInputStream() throws IOException {
        for (InputStream s : streams) {
            if (s != null && s.markSupported()) {
                s.reset();
            }
        }
        return new SequenceInputStream(Collections.enumeration(Arrays.asList(streams)));
    }
}
