package com.baidu.ultranet;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;

/**
 * The content of a request: its type, its length (-1 when unknown) and how to write it.
 */
public abstract class RequestBody {

    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /** The string's bytes in the content type's charset, UTF-8 when it names none. */
    public static RequestBody create(MediaType contentType, String content) {
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null && contentType.charset() != null) {
            charset = contentType.charset();
        }
        return create(contentType, content.getBytes(charset));
    }

    public static RequestBody create(final MediaType contentType, final byte[] content) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }
}
