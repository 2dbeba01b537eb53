/*
 * Delivers the outcome of an account lookup across processes through two binder calls: success
 * carries JSON text, and failure carries an int error code. The Proxy tells them apart by
 * transaction code: FIRST_CALL_TRANSACTION for onSuccess and the next code for onFailed. After
 * enforcing the interface token, the Stub's onTransact branches on the same two codes. Each Proxy
 * method fills its own data parcel and passes it to call, which sends it, reads the reply's
 * exception header and recycles both parcels.
 */
package com.baidu.bainuo.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of a plug-in's account listener (AccountPluginManager.OnPluginGetBoxAccountListener)
 * across processes: the account travels as JSON text.
 */
public interface PluginGetBoxAccountListener extends IInterface {
    void onSuccess(String jsonString) throws RemoteException;

    void onFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements PluginGetBoxAccountListener {
        /**
         * Shared by both calls. Proxy and Stub must use the same text or enforceInterface rejects
         * the transaction.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.aps.aidl.PluginGetBoxAccountListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PluginGetBoxAccountListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PluginGetBoxAccountListener ? (PluginGetBoxAccountListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both codes share the token check and the empty reply, and any other code falls
            // through to Binder. The codes must stay in step with the Proxy: if they were swapped,
            // an int would be read where a string was written.
            if (code == FIRST_CALL_TRANSACTION || code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                if (code == FIRST_CALL_TRANSACTION) {
                    onSuccess(data.readString());
                } else {
                    onFailed(data.readInt());
                }
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements PluginGetBoxAccountListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(String jsonString) throws RemoteException {
                Parcel data = Parcel.obtain();
                // The token goes first because onTransact enforces it before reading the argument.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(jsonString);
                call(FIRST_CALL_TRANSACTION, data);
            }

            @Override
            public void onFailed(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(errorCode);
                // The failure path uses the code right after success's. This offset is the only
                // thing that separates the two calls on the wire.
                call(FIRST_CALL_TRANSACTION + 1, data);
            }

            /**
             * Takes ownership of data and recycles it together with reply in finally, so callers
             * must not use data after this returns or throws.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
