/*
 * Defines a one-call binder interface whose onResult returns a string, with a Stub that serves the
 * call and a Proxy that sends it. asInterface turns an IBinder into the interface. In the same
 * process it returns the Stub itself. Otherwise a Proxy writes the interface token, transacts
 * FIRST_CALL_TRANSACTION and reads back an exception header followed by the string. Stub and Proxy
 * must agree on the descriptor, the transaction code and the order of values.
 */
package com.baidu.bainuo.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of a host answer that does not cross processes as it is (a JSON object): the other
 * side asks it for its text.
 */
public interface HostInvokeCallback extends IInterface {
    String onResult() throws RemoteException;

    abstract class Stub extends Binder implements HostInvokeCallback {
        /**
         * The Proxy writes this token and the Stub enforces it, so both sides need the same text.
         * It also keys attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuo.aps.aidl.HostInvokeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static HostInvokeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local interface means the binder lives in this process, so calls go straight to
            // the Stub without parceling.
            return local instanceof HostInvokeCallback ? (HostInvokeCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                String result = onResult();
                // The exception header must come before the string, because the Proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Codes this interface does not use go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements HostInvokeCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String onResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both pooled parcels go back in finally, even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
