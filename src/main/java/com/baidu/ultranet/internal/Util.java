package com.baidu.ultranet.internal;

import java.io.Closeable;
import java.util.concurrent.ThreadFactory;

import okhttp3.HttpUrl;

/**
 * Small helpers shared by UltraNet and its callers.
 */
public final class Util {

    private Util() {
    }

    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    /** Closes, ignoring any non-runtime exception; null is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** The Host header for url: the port is left out when it is the scheme's default. */
    public static String hostHeader(HttpUrl url, boolean includeDefaultPort) {
        String host = url.host().contains(":") ? "[" + url.host() + "]" : url.host();
        return includeDefaultPort || url.port() != HttpUrl.defaultPort(url.scheme())
                ? host + ":" + url.port()
                : host;
    }
}
