/*
 * Carries a sign-in status change, as an old and a new boolean, across processes in one binder
 * call that returns only an exception status. asInterface hands back the local Stub in the same
 * process, or a Proxy for a remote binder. The Proxy parcels both flags as ints after the
 * interface token and transacts synchronously. The Stub's onTransact enforces the token, reads the
 * flags back in the same order and calls onLoginStatusChanged.
 */
package com.baidu.bainuo.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of a plug-in's sign-in status listener (LoginManager.LoginStatusChangedListener)
 * across processes.
 */
public interface LoginStatusChangedListener extends IInterface {
    void onLoginStatusChanged(boolean oldStatus, boolean newStatus) throws RemoteException;

    abstract class Stub extends Binder implements LoginStatusChangedListener {
        private static final String DESCRIPTOR = "com.baidu.bainuo.aps.aidl.LoginStatusChangedListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LoginStatusChangedListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LoginStatusChangedListener ? (LoginStatusChangedListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates the two readInt calls left to right, so the first int becomes
                // oldStatus, matching the Proxy's write order. Any nonzero int reads as true.
                onLoginStatusChanged(data.readInt() != 0, data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements LoginStatusChangedListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onLoginStatusChanged(boolean oldStatus, boolean newStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as 1 or 0, so a change from signed out to signed in writes 0
                    // and then 1.
                    data.writeInt(oldStatus ? 1 : 0);
                    data.writeInt(newStatus ? 1 : 0);
                    // Flags 0 makes the call two-way: this thread blocks until the listener in the
                    // other process has returned.
                    mRemote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Reads the header the Stub writes with writeNoException, and throws here if
                    // the reply records an exception instead.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
