/*
 * Holds a final set of call settings built by the nested Builder, and gives each new call a
 * reference to itself so the engine can read those settings when the call runs. newBuilder copies
 * every field into a fresh Builder, including the same dispatcher instance, so derived clients
 * share its queue and limits while their other settings may differ. The no-arg constructor uses
 * the Builder defaults: 10-second timeouts, the system resolver, redirects and connection retries
 * on, no proxy, cache, TLS socket factory or hostname verifier, and a PlainDispatcher of its own.
 */
package com.baidu.ultranet;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes calls. Its settings (timeouts, proxy, DNS, TLS host check, cache) go with each call to
 * the engine that runs it; the dispatcher is shared by every client derived with newBuilder().
 */
public class OkHttpClient {
    /**
     * Shared with every client derived through newBuilder, so limits set on it apply to all of
     * them.
     */
    private final Dispatcher dispatcher;
    /**
     * Timeouts are held in milliseconds as ints; Builder.millis enforces that they fit.
     */
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    private final Proxy proxy;
    private final Dns dns;
    /**
     * Null unless set; the builder refuses a null verifier, so null here only means none was
     * configured.
     */
    private final HostnameVerifier hostnameVerifier;
    /**
     * May be null; the builder accepts null, which leaves it unset.
     */
    private final SSLSocketFactory sslSocketFactory;
    private final Cache cache;
    private final boolean followRedirects;
    private final boolean retryOnConnectionFailure;

    public OkHttpClient() {
        this(new Builder());
    }

    private OkHttpClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.proxy = builder.proxy;
        this.dns = builder.dns;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.cache = builder.cache;
        this.followRedirects = builder.followRedirects;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    public int readTimeoutMillis() {
        return readTimeout;
    }

    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    public Proxy proxy() {
        return proxy;
    }

    public Dns dns() {
        return dns;
    }

    public HostnameVerifier hostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    public Cache cache() {
        return cache;
    }

    public boolean followRedirects() {
        return followRedirects;
    }

    public boolean retryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public Call newCall(Request request) {
        // The call is single-use, and nothing runs until execute or enqueue is called on it.
        return new RealCall(this, request);
    }

    public Builder newBuilder() {
        // The builder starts from a copy of these settings, so building from it gives a new client
        // and leaves this one as it is.
        return new Builder(this);
    }

    public static final class Builder {
        Dispatcher dispatcher;
        /**
         * Defaults are in milliseconds: 10000 is 10 seconds.
         */
        int connectTimeout = 10000;
        int readTimeout = 10000;
        int writeTimeout = 10000;
        Proxy proxy;
        Dns dns = Dns.SYSTEM;
        HostnameVerifier hostnameVerifier;
        SSLSocketFactory sslSocketFactory;
        Cache cache;
        boolean followRedirects = true;
        boolean retryOnConnectionFailure = true;

        public Builder() {
            // A builder made from scratch gets its own dispatcher; only builders made by
            // newBuilder reuse an existing one.
            dispatcher = new PlainDispatcher();
        }

        Builder(OkHttpClient client) {
            this.dispatcher = client.dispatcher;
            this.connectTimeout = client.connectTimeout;
            this.readTimeout = client.readTimeout;
            this.writeTimeout = client.writeTimeout;
            this.proxy = client.proxy;
            this.dns = client.dns;
            this.hostnameVerifier = client.hostnameVerifier;
            this.sslSocketFactory = client.sslSocketFactory;
            this.cache = client.cache;
            this.followRedirects = client.followRedirects;
            this.retryOnConnectionFailure = client.retryOnConnectionFailure;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = millis(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = millis(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = millis(timeout, unit);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder dns(Dns dns) {
            // Null is refused here, unlike proxy, cache and sslSocketFactory, which accept null to
            // mean unset.
            if (dns == null) {
                throw new NullPointerException("dns == null");
            }
            this.dns = dns;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            if (hostnameVerifier == null) {
                throw new NullPointerException("hostnameVerifier == null");
            }
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder cache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Builder dispatcher(Dispatcher dispatcher) {
            // Calls report to the dispatcher when they start and finish, so a client can't be
            // built without one.
            if (dispatcher == null) {
                throw new IllegalArgumentException("dispatcher == null");
            }
            this.dispatcher = dispatcher;
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }

        private static int millis(long timeout, TimeUnit unit) {
            // Rejects negative values, values over Integer.MAX_VALUE milliseconds, and positive
            // values that truncate to 0 ms; zero itself is allowed.
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }
            // toMillis truncates, so 1500 microseconds become 1 ms and 500 microseconds become 0
            // ms.
            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Timeout too large.");
            }
            // A positive timeout such as 500 microseconds would otherwise become 0, so it fails
            // instead.
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("Timeout too small.");
            }
            // The range checks above guarantee the cast keeps the value.
            return (int) millis;
        }
    }
}
