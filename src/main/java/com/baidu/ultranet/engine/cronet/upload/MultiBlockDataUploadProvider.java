/*
 * Streams a request body of known length from a remote source through a 16 KB staging array, with
 * the same copy-and-compact handling as the chunked provider. dataWritten counts bytes pulled from
 * the source, not bytes handed to Cronet, and the source is read only while that count is below
 * contentLength. The sink always gets false as its flag. Reaching the length instead skips
 * writeTimeout.enter and drops the source reference.
 */
package com.baidu.ultranet.engine.cronet.upload;

import timeout.WriteTimeout;

import com.baidu.ultranet.bridge.IRemoteSource;
import com.baidu.ultranet.engine.cronet.util.RemoteIO;

import java.net.HttpRetryException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.chromium.net.UploadDataSink;

/**
 * Multiblock provider for large block trans
 */
public class MultiBlockDataUploadProvider extends RemoteDataUploadProvider {

    private boolean firstRead = true;

    /**
     * How much data has been written
     */
    private long dataWritten;

    private long contentLength;

    private IRemoteSource source;

    private ByteBuffer buffer;

    private byte[] byteBuf = new byte[16384];

    private final WriteTimeout writeTimeout;

    public MultiBlockDataUploadProvider(long contentLength, IRemoteSource remoteSource,
                                        WriteTimeout writeTimeout) {
        this.contentLength = contentLength;
        this.buffer = java.nio.ByteBuffer.wrap(byteBuf);
        this.source = remoteSource;
        this.writeTimeout = writeTimeout;
    }

    @Override
    public long getLength() {
        return this.contentLength;
    }

    @Override
    public void read(UploadDataSink sink, ByteBuffer dest) {

        if (firstRead) {
            firstRead = false;
            fillMoreData(); /*always pad data*/
        } else {
            writeTimeout.exit();
        }

        boolean lastFlag = false;
        int remaining = dest.remaining();
        if (remaining < buffer.position()) {
            dest.put(buffer.array(), 0, remaining);
            ((Buffer) buffer).limit(buffer.position());
            ((Buffer) buffer).position(remaining);
            buffer.compact();

            sink.a(false);
        } else {
            /*only provide content we have*/
            ((Buffer) buffer).flip();
            dest.put(buffer);
            ((Buffer) buffer).clear();

            // This is checked before the refill below, so the flag turns true on the read after
            // the last source bytes were taken. Example: with contentLength 20000, the first fill
            // takes 16384. The flush finds 16384 < 20000, the refill brings dataWritten to 20000,
            // and the next flush sets the flag.
            lastFlag = dataWritten >= contentLength ? true : false;

            fillMoreData();
            sink.a(false);
        }
        // When the flag is set, no enter is made, so no timeout runs after the final flush.
        if (!lastFlag) {
            writeTimeout.enter();
        } else {
            /*finished data transport, do close*/
            source = null;
        }
    }


    private void fillMoreData() {
        if (dataWritten < contentLength) {
            /*available window size to transport*/
            int bufWin = byteBuf.length;
            int target = RemoteIO.read(source, byteBuf, 0, bufWin);
            dataWritten += target;
            ((Buffer) buffer).position(target);
        }
    }


    /**
     * Cannot rewind, it may be data from the input stream is transferring
     *
     * @param sink
     */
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
