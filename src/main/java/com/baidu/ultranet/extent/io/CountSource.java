/*
 * Forwards reads to a delegate source and keeps a running total of the bytes actually read.
 */
package com.baidu.ultranet.extent.io;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class CountSource extends ForwardingSource {

    private long count;

    public CountSource(Source delegate) {
        super(delegate);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long n = super.read(sink, byteCount);
        // Only positive results are added, so the -1 end-of-stream marker never lowers the total.
        if (n > 0L) {
            count += n;
        }
        return n;
    }

    public long getCount() {
        return count;
    }
}
