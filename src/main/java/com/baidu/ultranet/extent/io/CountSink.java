/*
 * Forwards writes to a delegate sink and keeps a running total of the bytes written.
 */
package com.baidu.ultranet.extent.io;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * 统计字节数
 */
public class CountSink extends ForwardingSink {

    private long count;

    public CountSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The count rises only after the delegate write returns, so a failed write is not counted.
        count += byteCount;
    }

    public long getCount() {
        return count;
    }
}
