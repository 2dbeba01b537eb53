/*
 * Moves body bytes across a binder one read at a time. The serving side wraps a local source in
 * RemoteSourceBackByBufferedSource, whose read fills the caller's array and answers with a Bundle
 * from readSucceed or readFailed. The reading side calls read, which turns a failed Bundle back
 * into an exception and returns the count stored under READ_LENGTH.
 */
package com.baidu.ultranet.engine.cronet.util;

import android.os.Bundle;
import android.os.RemoteException;

import a.j;

import com.baidu.ultranet.bridge.IRemoteSource;

import java.io.Closeable;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Reads data from a remote source across a binder.
 */
public class RemoteIO extends RemoteAdapter {

    // -- define a Data-Range-Callback --
    public interface RemoteDataCallback {
        void onRead(Bundle data, int wantReads, int realReads);
    }

    protected static final String READ_LENGTH = "read_len";
    // read remote data without a callback
    public static int read(IRemoteSource remote, byte[] buffer, int offset, int byteLen) {
        return read(remote, buffer, offset, byteLen, null);
    }

    // read remote data and pass the result bundle to the callback
    @SneakyThrows
    public static int read(
            IRemoteSource remote, byte[] buffer, int offset, int byteLen, RemoteDataCallback callback
    ) {
        // @SneakyThrows lets the IOException from getException escape even though it is not
        // declared. A binder RemoteException is rethrown as an IOException with its message
        // prefixed. The callback gets both the requested and the actual count.
        try {
            Bundle data = remote.read(buffer, offset, byteLen);
            if (!isSucceed(data)) {
                throw getException(data);
            }

            int realRead =  getReadLength(data);

            if (null != callback) {
                callback.onRead(data, byteLen, realRead);
            }

            return realRead;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IOException("failed to read remote data! " + e.getMessage());
        }
    }


    public static IRemoteSource remoteSource(j back) {
        return new RemoteSourceBackByBufferedSource(back);
    }


    public static int getReadLength(Bundle data) {
        // Returns -1 when the key is absent, such as in an error Bundle.
        return data.getInt(READ_LENGTH, -1);
    }

    public static Bundle readSucceed(int realRead) {
        Bundle data = new Bundle();
        data.putInt(RESULT, 0);
        data.putInt(READ_LENGTH, realRead);
        return data;
    }

    public static Bundle readFailed(IOException ex) {
        return toBundle(ex);
    }


    public static class RemoteSourceBackByBufferedSource extends IRemoteSource.Stub implements Closeable {

        private j source;


        public RemoteSourceBackByBufferedSource(j source) {
            this.source = source;
        }

        /**
         * Errors go back as a Bundle instead of being thrown. A null source after close gives a
         * failed result. Otherwise the count returned by the source is stored as READ_LENGTH.
         */
        @Override
        public Bundle read(byte[] array, int offset, int byteCount) {
            if (null == source) {
                return readFailed(new IOException("back source is null"));
            }

            try {
                return readSucceed(source.a(array, offset, byteCount));
            } catch (IOException e) {
                e.printStackTrace();

                return readFailed(e);
            }
        }

        @Override
        public void close() throws IOException {
            if (null != source) {
                source.close();
            }

            // Clearing the field makes a second close do nothing, and later reads report failure.
            source = null;
        }
    }
}
