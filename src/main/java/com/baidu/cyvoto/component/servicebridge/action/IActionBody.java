/*
 * Declares the calls another process makes into the main process, plus the Binder code that
 * carries them. A caller wraps the main process's IBinder with Stub.asInterface and calls through
 * Proxy. Proxy writes each argument into a Parcel in a fixed order, sends it under a numeric
 * transaction code and reads back any exception and the result. On the receiving side a concrete
 * Stub subclass gets onTransact, which checks the interface token, reads the arguments in the same
 * order and calls the abstract method. Proxy writes and onTransact reads must stay in step, and so
 * must the transaction codes.
 */
package com.baidu.cyvoto.component.servicebridge.action;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for calls from another process into the main process (the Java an AIDL file would give).
 */
public interface IActionBody extends IInterface {

    void resiterCallback(IActionCallback callback) throws RemoteException;

    byte[] call(String fromProcess, String service, int action, byte[] payload) throws RemoteException;

    byte[] callWithToken(String fromProcess, String serviceName, String serviceToken, int action, byte[] payload) throws RemoteException;

    abstract class Stub extends Binder implements IActionBody {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * arrival. It is also the key attachInterface registers, so both processes must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.baidu.cyvoto.component.servicebridge.action.IActionBody";

        /**
         * Codes count up from IBinder.FIRST_CALL_TRANSACTION, which is 1: resiterCallback is 1,
         * call is 2 and callWithToken is 3. Both sides dispatch on these numbers, so reordering or
         * inserting a method shifts them and breaks calls between builds that differ.
         */
        static final int TRANSACTION_resiterCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_callWithToken = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // binder is used inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the Stub itself when it lives in this process,
         * so calls reach the Java method directly without Parcels. Otherwise returns a new Proxy
         * that forwards every call across processes.
         */
        public static IActionBody asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActionBody) {
                return (IActionBody) local;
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
                case TRANSACTION_resiterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder of the calling process. asInterface wraps
                    // it as an IActionCallback Proxy, or yields null if the caller sent none.
                    IActionCallback callback = IActionCallback.Stub.asInterface(data.readStrongBinder());
                    resiterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    String fromProcess = data.readString();
                    String service = data.readString();
                    int action = data.readInt();
                    byte[] payload = data.createByteArray();
                    byte[] result = call(fromProcess, service, action, payload);
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before it reads the byte array.
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_callWithToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String fromProcess = data.readString();
                    String serviceName = data.readString();
                    String serviceToken = data.readString();
                    int action = data.readInt();
                    byte[] payload = data.createByteArray();
                    byte[] result = callWithToken(fromProcess, serviceName, serviceToken, action, payload);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which answers the system
            // transactions and returns false for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IActionBody {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void resiterCallback(IActionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which onTransact turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call synchronous: this thread blocks until the main
                    // process has run the method and filled the reply.
                    remote.transact(TRANSACTION_resiterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] call(String fromProcess, String service, int action, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fromProcess);
                    data.writeString(service);
                    data.writeInt(action);
                    // A null payload is written as a marker that createByteArray on the other side
                    // reads back as null, so null survives the trip.
                    data.writeByteArray(payload);
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] callWithToken(String fromProcess, String serviceName, String serviceToken, int action, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fromProcess);
                    data.writeString(serviceName);
                    data.writeString(serviceToken);
                    data.writeInt(action);
                    data.writeByteArray(payload);
                    remote.transact(TRANSACTION_callWithToken, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
