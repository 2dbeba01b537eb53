/*
 * Chooses an upload provider from the body the caller supplies: either an in-memory array, or a
 * remote source that is read while uploading.
 */
package com.baidu.ultranet.engine.cronet.upload;

import timeout.WriteTimeout;

import com.baidu.ultranet.bridge.IRemoteSource;

import org.chromium.net.UploadDataProvider;

public abstract class RemoteDataUploadProvider extends UploadDataProvider {

    public static RemoteDataUploadProvider create(byte[] buffer, int bodyLength,
                                                  IRemoteSource remoteSource, WriteTimeout writeTimeout) {

        RemoteDataUploadProvider postDataUploadProvider = null;
        // A buffer that holds the whole body is used even when a source is also given. Example: a
        // 1024-byte buffer with bodyLength 4096 falls through to the source, where a negative
        // length picks chunked upload and a non-negative one picks the fixed-length multi-block
        // provider.
        if (buffer != null && (bodyLength >= 0 && bodyLength <= buffer.length)) {
            postDataUploadProvider = new SingleBlockDataUploadProvider(buffer, bodyLength);
        } else if (remoteSource == null) {
            throw new IllegalArgumentException("Chunked or large request should provide a remote source!");
        } else {
            if (bodyLength < 0) {
                postDataUploadProvider = new ChunkedDataUploadProvider(remoteSource, writeTimeout);
            } else {
                postDataUploadProvider = new MultiBlockDataUploadProvider(bodyLength,
                        remoteSource, writeTimeout);
            }
        }
        return postDataUploadProvider;
    }

}
