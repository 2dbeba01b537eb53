package com.baidu.ultranet;

import java.nio.charset.Charset;

/**
 * A content type such as "text/plain; charset=utf-8", parsed by okhttp's MediaType.
 */
public final class MediaType {
    private final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /** Null when the string is not a well-formed media type. */
    public static MediaType parse(String string) {
        okhttp3.MediaType parsed = string == null ? null : okhttp3.MediaType.parse(string);
        return parsed == null ? null : new MediaType(parsed);
    }

    public String type() {
        return delegate.type();
    }

    public String subtype() {
        return delegate.subtype();
    }

    public Charset charset() {
        return delegate.charset();
    }

    public Charset charset(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    /** The served okhttp type that the OkHttp engine hands the request to. */
    public okhttp3.MediaType toOkHttp() {
        return delegate;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaType && ((MediaType) other).delegate.equals(delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
