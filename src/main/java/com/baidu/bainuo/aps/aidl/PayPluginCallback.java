/*
 * Reports a pay result, an int code and a string, from one process to another in a single binder
 * call. The Proxy writes the interface token, then the code, then the string, and transacts
 * FIRST_CALL_TRANSACTION. The Stub's onTransact enforces the token, reads the int and the string
 * in that same order, calls onResult and replies with no exception. When the binder lives in this
 * process, asInterface returns the Stub, so calls skip parceling.
 */
package com.baidu.bainuo.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of a plug-in's pay result callback (PayPluginManager.PayPluginCallback) across
 * processes.
 */
public interface PayPluginCallback extends IInterface {
    void onResult(int code, String result) throws RemoteException;

    abstract class Stub extends Binder implements PayPluginCallback {
        private static final String DESCRIPTOR = "com.baidu.bainuo.aps.aidl.PayPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PayPluginCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PayPluginCallback ? (PayPluginCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read left to right, the int first, matching the Proxy's writes. A
                // null result written with writeString comes back as null.
                onResult(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements PayPluginCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(int code, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(result);
                    // Flags 0 asks for a two-way call, so the caller blocks until the Stub's
                    // onResult has returned.
                    mRemote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact throws a
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
