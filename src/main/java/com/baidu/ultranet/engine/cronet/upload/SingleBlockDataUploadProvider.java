/*
 * Uploads a body that is already in memory, exposing only its first bodyLength bytes and allowing
 * the body to be rewound and read again.
 */
package com.baidu.ultranet.engine.cronet.upload;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.chromium.net.UploadDataSink;

public class SingleBlockDataUploadProvider extends RemoteDataUploadProvider {

    private ByteBuffer buffer;

    private final long contentLength;

    public SingleBlockDataUploadProvider(byte[] buffer, int bodyLength) {
        this.buffer = ByteBuffer.wrap(buffer);
        // Zero is allowed and gives an empty body; the limit hides array bytes past bodyLength
        // from every read.
        if (bodyLength <= buffer.length && bodyLength > -1) {
            this.contentLength = bodyLength;
            ((Buffer) this.buffer).limit(bodyLength);
        } else {
            throw new IllegalArgumentException("Illegal content length " + bodyLength);
        }
    }

    @Override
    public long getLength() {
        return this.contentLength;
    }

    @Override
    public void read(UploadDataSink sink, ByteBuffer dest) {
        boolean lastFlag = false;
        int remaining = dest.remaining();
        // Example: with bodyLength 100 and 64 bytes free in dest, the first read copies 64 and
        // moves position to 64, and the next read copies the last 36 with a plain put.
        if (remaining < buffer.remaining()) {
            dest.put(buffer.array(), buffer.position(), remaining);
            ((Buffer) buffer).position(buffer.position() + remaining);
        } else {
            dest.put(buffer);
        }
        sink.a(lastFlag);
    }

    @Override
    public void rewind(UploadDataSink sink) {
        ((Buffer) buffer).position(0);
        sink.a();
    }
}
