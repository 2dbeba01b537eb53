/*
 * Decompresses a Brotli stream as an okio source. Each read asks the native decoder for its state
 * first: when it needs input, up to byteCount compressed bytes are pulled from the delegate; when
 * it has output pending or has finished, it is drained with no new input. Decompressed bytes go
 * through a reused array into the caller's sink, and close releases both the delegate and the
 * decoder.
 */
package com.baidu.ultranet.extent.brotli;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class BrotliSource extends ForwardingSource {

    private Brotli brotli;

    private byte[] outBuffer;

    public BrotliSource(Source delegate) {
        super(delegate);
        brotli = Brotli.create();
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // The scratch array grows to the largest byteCount requested so far and is reused for
        // smaller reads.
        if (outBuffer == null || outBuffer.length < byteCount) {
            outBuffer = new byte[(int) byteCount];
        }
        int result = brotli.result();
        if (result == Brotli.BROTLI_DECODER_RESULT_NEEDS_MORE_INPUT) {
            // Compressed bytes are read into a separate buffer, so only decompressed
            // bytes are written to the sink.
            Buffer compressed = new Buffer();
            int readCount = (int) super.read(compressed, byteCount);
            // Running out of compressed data while the decoder still wants input means the stream
            // was truncated.
            if (readCount == -1) {
                throw new IOException("unexpected end of stream");
            }
            return decompressInto(compressed.readByteArray(readCount), readCount, sink, (int) byteCount);
        } else if (result == Brotli.BROTLI_DECODER_RESULT_NEEDS_MORE_OUTPUT) {
            // No new input is given, so the decoder only flushes output it already holds.
            return decompressInto(null, 0, sink, (int) byteCount);
        } else if (result == Brotli.BROTLI_DECODER_RESULT_SUCCESS) {
            return decompressInto(null, 0, sink, (int) byteCount);
        } else if (result == Brotli.BROTLI_DECODER_RESULT_ERROR) {
            // This branch is also taken when the native library is unavailable, because result()
            // then returns 0.
            throw new UnbrotliException("BROTLI_DECODER_RESULT_ERROR ");
        } else {
            throw new UnbrotliException("UNKNOWN_BROTLI_DECODER_RESULT");
        }
    }

    /**
     * Returns the native byte count unchanged. Zero or a negative value writes nothing to the
     * sink, and -1 reaches the caller as end of stream.
     */
    private long decompressInto(byte[] dataBuffer, int dataLen, Buffer sink, int outLen) {
        int uncompressedSize = brotli.decompress(dataBuffer, dataLen, outBuffer, outLen);
        if (uncompressedSize > 0) {
            sink.write(outBuffer, 0, uncompressedSize);
        }
        return uncompressedSize;
    }

    @Override
    public void close() throws IOException {
        super.close();
        brotli.close();
    }
}
