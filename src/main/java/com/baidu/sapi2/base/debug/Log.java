package com.baidu.sapi2.base.debug;

/**
 * The pass SDK base's log: the parts of a message are joined and handed to Android's log.
 */
public final class Log {
    private static final String TAG = "sapi2";

    private Log() {
    }

    public static void i(String tag, Object... parts) {
        android.util.Log.i(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        android.util.Log.e(tag, join(parts));
    }

    public static void e(Throwable e) {
        android.util.Log.e(TAG, "", e);
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part instanceof Throwable ? android.util.Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return builder.toString();
    }
}
