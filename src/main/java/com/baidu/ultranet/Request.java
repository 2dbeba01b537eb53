/*
 * Holds an immutable HTTP request that is assembled through the nested Builder. The Builder
 * collects the URL, method, headers, body, tag and priority, and build() checks only that a URL
 * was set. The private constructor turns the builder's header set into a Headers value.
 * newBuilder() copies every field back into a fresh Builder, so a request is changed by rebuilding
 * it.
 */
package com.baidu.ultranet;

import java.net.URL;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * An HTTP request: URL, method, headers, an optional body, a tag, and a priority from
 * {@link Priority} that the dispatcher orders waiting calls by.
 */
public final class Request {
    private final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;
    private final Object tag;
    private final int priority;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers.build();
        this.body = builder.body;
        // When no tag was given, the request itself becomes the tag, so tag() never returns null.
        this.tag = builder.tag != null ? builder.tag : this;
        this.priority = builder.priority;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public List<String> headers(String name) {
        return headers.values(name);
    }

    public RequestBody body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public int priority() {
        return priority;
    }

    public boolean isHttps() {
        return url.isHttps();
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // Headers, body and tag are left out of this text.
        return "Request{method=" + method + ", url=" + url + ", priority=" + priority + '}';
    }

    public static class Builder {
        private HttpUrl url;
        private String method;
        private Headers.Builder headers;
        private RequestBody body;
        private Object tag;
        /**
         * Requests default to MEDIUM unless priority() is called.
         */
        private int priority = Priority.MEDIUM;

        public Builder() {
            // A fresh builder means GET with no body and no headers.
            this.method = "GET";
            this.headers = new Headers.Builder();
        }

        /**
         * Because request.tag is never null, a rebuilt request keeps the earlier tag (possibly the
         * earlier request itself) rather than becoming its own tag.
         */
        private Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.body = request.body;
            this.tag = request.tag;
            this.priority = request.priority;
            this.headers = request.headers.newBuilder();
        }

        public Builder url(HttpUrl url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        /** Web socket schemes are taken as their HTTP ones. */
        public Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }
            HttpUrl parsed = HttpUrl.parse(url);
            // A null result from parse is reported as IllegalArgumentException rather than leaving
            // url unset.
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return url(parsed);
        }

        public Builder url(URL url) {
            // Going through the string form means ws and wss URLs are mapped here too.
            return url(url.toString());
        }

        public Builder header(String name, String value) {
            // set replaces any values already under this name, while addHeader appends another
            // one.
            headers.set(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public Builder headers(Headers headers) {
            // This replaces every header set so far, including ones added through header() or
            // addHeader().
            this.headers = headers.newBuilder();
            return this;
        }

        public Builder get() {
            return method("GET", null);
        }

        public Builder head() {
            return method("HEAD", null);
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder delete() {
            return method("DELETE", null);
        }

        public Builder put(RequestBody body) {
            return method("PUT", body);
        }

        public Builder method(String method, RequestBody body) {
            if (method == null || method.length() == 0) {
                throw new IllegalArgumentException("method is empty");
            }
            // The comparison is case-sensitive, so "post" needs no body. Methods other than these
            // three accept a body or null.
            boolean needsBody = method.equals("POST") || method.equals("PUT") || method.equals("PATCH");
            if (body == null && needsBody) {
                throw new IllegalArgumentException("method " + method + " must have a request body.");
            }
            this.method = method;
            // The body is overwritten even with null, so calling get() after post() drops the
            // earlier body.
            this.body = body;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder priority(int priority) {
            // Any int is accepted; there is no range check against the Priority constants.
            this.priority = priority;
            return this;
        }

        public Request build() {
            // The URL is checked only here, so a builder may exist without one until build() is
            // called.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
