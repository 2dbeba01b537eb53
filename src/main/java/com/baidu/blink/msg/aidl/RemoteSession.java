/*
 * Declares a Binder interface for asking, across processes, whether a socket is on, whether a user
 * is logged in, and for an int login status. Stub is the receiving side that a service extends;
 * Proxy is the sending side that asInterface hands out when the binder belongs to another process.
 * No call carries arguments: the Proxy writes only the interface token, and the Stub checks it,
 * calls the local method and writes a no-exception marker followed by one int.
 */
package com.baidu.blink.msg.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSession extends IInterface {
    public boolean isSocketOn() throws RemoteException;

    public boolean isUserLogin() throws RemoteException;

    public int getLoginStatus() throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteSession {

        /**
         * Written as the interface token and checked by enforceInterface, so both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.baidu.blink.msg.aidl.RemoteSession";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.blink.msg.aidl.RemoteSession interface, generating a
         * proxy if needed.
         */
        public static RemoteSession asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only inside the
            // owning process; there the Stub is returned directly and calls become plain method
            // calls.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RemoteSession))) {
                return ((RemoteSession) iin);
            }
            return new RemoteSession.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries with the interface name and does no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_isSocketOn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSocketOn();
                    reply.writeNoException();
                    // Booleans are sent as ints. For example, isSocketOn returning true writes 1,
                    // and the Proxy's 0 != 1 yields true again.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isUserLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isUserLogin();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getLoginStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLoginStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemoteSession {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isSocketOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flags of 0 make this a two-way call, so the calling thread waits for the
                    // reply.
                    mRemote.transact(Stub.TRANSACTION_isSocketOn, _data, _reply, 0);
                    // Throws first if the service side wrote an exception, so the result int is
                    // only read after a clean reply.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // Both parcels return to the pool whether transact succeeds or throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUserLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_isUserLogin, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getLoginStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(Stub.TRANSACTION_getLoginStatus, _data, _reply, 0);
                    _reply.readException();
                    // Read as-is; unlike the boolean calls, no conversion is applied.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * These are codes 0, 1 and 2 past FIRST_CALL_TRANSACTION; reordering them on one side only
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_isSocketOn = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isUserLogin = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLoginStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
