/*
 * Defines a Binder interface with a single call, read, which takes a destination buffer, an offset
 * and a count and returns a Bundle. The Stub is the service side: onTransact decodes an incoming
 * read, calls the implementation, and writes the Bundle and the filled buffer back. asInterface
 * hands callers either the in-process object or a RemoteSourceProxy, and both sides must write and
 * read parcel fields in the same order.
 */
package com.baidu.ultranet.bridge;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteSource extends IInterface {
    Bundle read(byte[] byteArray, int dstOffset, int byteCount) throws RemoteException;

    public abstract class Stub extends Binder implements IRemoteSource {

        private static final String DESCRIPTOR = "com.baidu.ultranet.bridge.IRemoteSource";

        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; when queryLocalInterface finds an IRemoteSource
         * registered under DESCRIPTOR in this process it is returned directly with no parceling,
         * otherwise calls go through a RemoteSourceProxy.
         */
        public static IRemoteSource asInterface(IBinder binder) {
            IRemoteSource in = null;
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (localInterface != null && localInterface instanceof IRemoteSource) {
                    in = (IRemoteSource) localInterface;
                } else {
                    in = new RemoteSourceProxy(binder);
                }
            }
            return in;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = false;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_read:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] byteArray;
                    // Only the buffer length crosses the process boundary, not its contents; -1
                    // marks a null buffer, otherwise a zeroed array of that length is allocated
                    // here for read to fill.
                    int len = data.readInt();
                    if (len < 0) {
                        byteArray = null;
                    } else {
                        byteArray = new byte[len];
                    }
                    int dstOffset = data.readInt();
                    int byteCount = data.readInt();
                    Bundle _result = read(byteArray, dstOffset, byteCount);
                    // Reply layout must match RemoteSourceProxy.read: no-exception header, a 1/0
                    // flag for whether a Bundle follows, the Bundle, then the buffer.
                    reply.writeNoException();
                    if (_result!=null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    reply.writeByteArray(byteArray);
                    result = true;
                    break;

                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }
    }
}
