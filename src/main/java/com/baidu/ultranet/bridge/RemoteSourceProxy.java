/*
 * Client-side IRemoteSource that turns each read call into a Binder transaction on the wrapped
 * IBinder and unpacks the reply.
 */
package com.baidu.ultranet.bridge;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteSourceProxy implements IRemoteSource {
    private IBinder mRemote;

    RemoteSourceProxy(IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.baidu.ultranet.bridge.IRemoteSource";
    }

    @Override
    public Bundle read(byte[] byteArray, int dstOffset, int byteCount) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
            _data.writeInterfaceToken("com.baidu.ultranet.bridge.IRemoteSource");
            // Sends only the buffer length, or -1 for null; the remote side allocates its own
            // array of that size.
            if (byteArray == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(byteArray.length);
            }
            _data.writeInt(dstOffset);
            _data.writeInt(byteCount);
            mRemote.transact(IRemoteSource.Stub.TRANSACTION_read, _data, _reply, 0);
            _reply.readException();
            // A nonzero flag means the service returned a Bundle; zero yields null.
            if (0 != _reply.readInt()) {
                _result = Bundle.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
            // Copies the bytes the service wrote back into the caller's array, which is how read
            // delivers its data.
            _reply.readByteArray(byteArray);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
