/*
 * Declares the calls the main process makes back into this process, together with the Binder code
 * that carries them. The main process holds a Proxy, obtained from Stub.asInterface on the
 * callback binder it received. Each Proxy method packs its arguments into a Parcel, sends them
 * under a fixed transaction code and waits for the reply. In this process a concrete Stub subclass
 * receives them in onTransact, which reads the arguments in the order Proxy wrote them and writes
 * the result back.
 */
package com.baidu.cyvoto.component.servicebridge.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for calls from the main process into this process (the Java an AIDL file would give).
 */
public interface IActionCallback extends IInterface {

    String getProcessName() throws RemoteException;

    byte[] call(String serviceName, int actionCode, byte[] param) throws RemoteException;

    byte[] callWithToken(String serviceName, String serviceToken, int actionCode, byte[] param) throws RemoteException;

    abstract class Stub extends Binder implements IActionCallback {
        /**
         * This differs from the IActionBody token, so enforceInterface rejects a binder that is
         * sent as one interface but used as the other.
         */
        private static final String DESCRIPTOR = "com.baidu.cyvoto.component.servicebridge.action.IActionCallback";

        /**
         * Codes start at FIRST_CALL_TRANSACTION (1): getProcessName is 1, call is 2 and
         * callWithToken is 3. Code 2 here and code 2 in IActionBody are unrelated, since each
         * binder dispatches only its own codes.
         */
        static final int TRANSACTION_getProcessName = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_callWithToken = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a binder in another process this builds a new Proxy on every call, so two wrappers
         * of the same binder are different objects.
         */
        public static IActionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActionCallback) {
                return (IActionCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getProcessName: {
                    // enforceInterface throws before any argument is read if the token written by
                    // the caller is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProcessName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceName = data.readString();
                    int actionCode = data.readInt();
                    // createByteArray reads the length that writeByteArray wrote and returns null
                    // when the caller passed null.
                    byte[] param = data.createByteArray();
                    byte[] result = call(serviceName, actionCode, param);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_callWithToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String serviceName = data.readString();
                    String serviceToken = data.readString();
                    int actionCode = data.readInt();
                    byte[] param = data.createByteArray();
                    byte[] result = callWithToken(serviceName, serviceToken, actionCode, param);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IActionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getProcessName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing but the token is sent; the reply holds the exception header followed
                    // by the name string.
                    remote.transact(TRANSACTION_getProcessName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] call(String serviceName, int actionCode, byte[] param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeInt(actionCode);
                    data.writeByteArray(param);
                    // Blocks until this process's onTransact returns, so a slow call
                    // implementation holds up the thread in the main process that made the call.
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows any exception the other process recorded in the reply, before the
                    // result is read.
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] callWithToken(String serviceName, String serviceToken, int actionCode, byte[] param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeString(serviceToken);
                    data.writeInt(actionCode);
                    // Written after the token and strings, matching the read order in onTransact.
                    data.writeByteArray(param);
                    remote.transact(TRANSACTION_callWithToken, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    // Both Parcels return to the pool whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
