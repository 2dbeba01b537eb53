/*
 * Adapts an Apache HttpEntity to the client's RequestBody so an entity built elsewhere can be sent
 * unchanged. Its length and bytes come straight from the entity, and its media type is fixed once
 * at construction.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import com.baidu.ultranet.MediaType;
import com.baidu.ultranet.RequestBody;

import java.io.IOException;

import okio.BufferedSink;

import org.apache.http.HttpEntity;

/**
 * A {@link RequestBody} which uses the contents of a {@link HttpEntity} as body content.
 */
public final class HttpEntityBody extends RequestBody {

    public static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    final private HttpEntity httpEntity;

    final private MediaType mediaType;

    public HttpEntityBody(HttpEntity httpEntity, String contentType) {
        this.httpEntity = httpEntity;
        // The explicit content type wins, then the entity's own Content-Type header, then
        // application/octet-stream.
        if (contentType != null) {
            mediaType = MediaType.parse(contentType);
        } else if (httpEntity.getContentType() != null) {
            mediaType = MediaType.parse(httpEntity.getContentType().getValue());
        } else {
            mediaType = DEFAULT_MEDIA_TYPE;
        }
    }

    @Override
    public long contentLength() {
        return httpEntity.getContentLength();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Streams the entity straight into the sink's output stream; nothing is buffered here.
        httpEntity.writeTo(sink.outputStream());
    }

}
