/*
 * Streams a request body of unknown length from a remote source through a 16 KB staging array.
 * Bytes waiting to be sent sit in the array from index 0 up to the buffer's position. Each read
 * hands out what fits in the destination and refills the array only once it is drained. The first
 * read fills the array itself, and every later read calls writeTimeout.exit to close the enter
 * made at the end of the read before.
 */
package com.baidu.ultranet.engine.cronet.upload;

import timeout.WriteTimeout;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.bridge.IRemoteSource;
import com.baidu.ultranet.engine.cronet.util.RemoteIO;

import java.net.HttpRetryException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.chromium.net.UploadDataSink;

/**
 * This provider is used for chunked request
 */
public class ChunkedDataUploadProvider extends RemoteDataUploadProvider {

    /**
     * Set by fillMoreData when the source returns fewer bytes than the array holds; once it is
     * true, the source is not read again.
     */
    private volatile boolean lastChunk;

    private boolean firstRead = true;

    private IRemoteSource source;

    private byte[] byteBuf = new byte[16384];

    private ByteBuffer buffer = java.nio.ByteBuffer.wrap(byteBuf);

    private final WriteTimeout writeTimeout;

    public ChunkedDataUploadProvider(IRemoteSource remoteSource, WriteTimeout writeTimeout) {
        this.source = remoteSource;
        this.writeTimeout = writeTimeout;
    }

    @Override
    public long getLength() {
        // A length of -1 tells Cronet the size is unknown, so the body goes out chunked.
        return -1;
    }

    @Override
    public void read(UploadDataSink sink, ByteBuffer dest) {
        Log.e("ultranet", "readd!!!!");
        if (firstRead) {
            firstRead = false;
            fillMoreData();    /*always pad data*/
        } else {
            writeTimeout.exit();
        }

        boolean lastFlag = false;

        int remaining = dest.remaining();
        // Example: with 16384 bytes buffered and 8192 free in dest, 8192 are copied, then compact
        // moves the other 8192 to the front and leaves position at 8192.
        if (remaining < buffer.position()) {
            b_put:
            dest.put(buffer.array(), 0, remaining);
            /*keep only the bytes not sent yet*/
            ((Buffer) buffer).limit(buffer.position());
            ((Buffer) buffer).position(remaining);
            buffer.compact();
            sink.a(false);
        } else {
            /*only provide content we have*/
            ((Buffer) buffer).flip();
            dest.put(buffer);
            ((Buffer) buffer).clear();
            // lastChunk was set by an earlier fill, so the sink gets true only on the flush that
            // empties the final short read.
            lastFlag = lastChunk ? true : false;
            sink.a(lastFlag);
            fillMoreData();    /*always pad data*/
        }

        if (!lastFlag) {
            /*time the pending write until the next read arrives*/
            writeTimeout.enter();
        }
    }

    private void fillMoreData() {
        if (!lastChunk) {
            int size = byteBuf.length;
            int target = RemoteIO.read(source, byteBuf, 0, size);
            if (target < size) {
                lastChunk = true;
            }
            ((Buffer) buffer).position(target);
        }
    }

    @Override
    public void rewind(UploadDataSink sink) {
        sink.a(new HttpRetryException("Cannot retry streamed Http body", -1));
    }

    @Override
    public void close() {
        super.close();
        source = null;
    }
}
