/*
 * Immutable HTTP response built only through its Builder. build() checks that the request,
 * protocol and a non-negative code are set, and the constructor then turns the builder's header
 * builder into Headers. newBuilder copies every field back into a Builder, reopening the headers
 * with Headers.newBuilder while passing on the same body and journal objects. Closing the response
 * closes its body, when it has one.
 */
package com.baidu.ultranet;

import com.baidu.ultranet.extent.log.Journal;

import java.io.Closeable;

/**
 * An HTTP response: the request it answers, protocol, status, headers and body, and the journal
 * of how the call went (timeline, traffic, retries).
 */
public final class Response implements Closeable {
    private final Request request;
    private final Protocol protocol;
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;
    private final Journal journal;

    /**
     * Only Builder.build calls this, so every instance has passed build's checks for request,
     * protocol and code.
     */
    private Response(Builder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers.build();
        this.body = builder.body;
        this.journal = builder.journal;
    }

    public Request request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    /**
     * Only 2xx codes count as success: 204 gives true, while 199, 300 and 304 give false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return header(name, null);
    }

    /**
     * Returns whatever Headers.get gives for the name. When that is null, the default is returned
     * instead: header("X-A", "none") yields "none" when no X-A header is present.
     */
    public String header(String name, String defaultValue) {
        String result = headers.get(name);
        return result != null ? result : defaultValue;
    }

    public ResponseBody body() {
        return body;
    }

    public Journal journal() {
        return journal;
    }

    /**
     * The new builder holds the same body object, so a response built from it shares one body with
     * this one, and closing either closes it.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void close() {
        // The builder never requires a body, so it may be null here.
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String toString() {
        return "Response{protocol=" + protocol + ", code=" + code + ", message=" + message + ", url="
                + (request == null ? null : request.url()) + '}';
    }

    public static class Builder {
        private Request request;
        private Protocol protocol;
        /**
         * -1 marks the code as unset; build rejects any negative code, so code() must be called
         * before build.
         */
        private int code = -1;
        private String message;
        private Headers.Builder headers;
        private ResponseBody body;
        private Journal journal;

        public Builder() {
            headers = new Headers.Builder();
        }

        /**
         * Used by newBuilder to start from an existing response's fields.
         */
        private Builder(Response response) {
            this.request = response.request;
            this.protocol = response.protocol;
            this.code = response.code;
            this.message = response.message;
            this.headers = response.headers.newBuilder();
            this.body = response.body;
            this.journal = response.journal;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Goes through Headers.Builder.set, while addHeader below goes through add.
         */
        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        /**
         * Replaces every header added so far, including earlier header or addHeader calls, so call
         * this before adding single headers.
         */
        public Builder headers(Headers headers) {
            this.headers = headers.newBuilder();
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder journal(Journal journal) {
            this.journal = journal;
            return this;
        }

        /**
         * Checks run in order: request, then protocol, then code. Message, body and journal may be
         * left null.
         */
        public Response build() {
            if (request == null) {
                throw new IllegalStateException("request == null");
            }
            if (protocol == null) {
                throw new IllegalStateException("protocol == null");
            }
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new Response(this);
        }
    }
}
