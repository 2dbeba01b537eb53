/*
 * Wraps a native Brotli decoder loaded once per process; every instance method checks the load
 * result and falls back to a fixed value when the library is missing. The four constants are the
 * decoder states that result() reports, which callers use to decide whether to feed input or drain
 * output.
 */
package com.baidu.ultranet.extent.brotli;

public class Brotli {

    static final int BROTLI_DECODER_RESULT_ERROR = 0;

    static final int BROTLI_DECODER_RESULT_SUCCESS = 1;

    static final int BROTLI_DECODER_RESULT_NEEDS_MORE_INPUT = 2;

    static final int BROTLI_DECODER_RESULT_NEEDS_MORE_OUTPUT = 3;

    private final static boolean available;

    static {
        // Any Throwable from loading or from the native self-check leaves the flag false, so a
        // missing library disables decoding instead of crashing class initialisation.
        boolean ok = false;
        try {
            System.loadLibrary("brotli");
            ok =  sok();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        available = ok;
    }

    public static synchronized Brotli create() {
        return new Brotli();
    }

    public static boolean isOK() {
        return available;
    }

    private Brotli() {
        if (available) {
            if (available) {
                doInit();
            }
        }
    }

    int decompress(byte[] dataBuffer, int dataLen, byte[] outBuffer, int outLen) {
        if (available) {
            return doDecompress(dataBuffer, dataLen, outBuffer, outLen);
        }
        // With no native library, -1 is returned, which a stream reader treats as end of data.
        return -1;
    }

    public void close() {
        if (available) {
            doClose();
        }
    }

    public int result() {
        if (available) {
            return doResult();
        }
        // 0 equals BROTLI_DECODER_RESULT_ERROR, so an unavailable decoder reports an error state.
        return 0;
    }

    private static native boolean sok();

    private native void doInit();

    private native int doDecompress(byte[] dataBuffer, int dataLen, byte[] outBuffer, int outLen);

    private native void doClose();

    private native int doResult();
}
