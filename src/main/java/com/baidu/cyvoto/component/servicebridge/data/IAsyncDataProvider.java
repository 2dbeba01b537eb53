/*
 * Declares the main process's shared-data calls and the Binder code that carries them. getValue
 * takes a tag and returns bytes. setPropertyChange sends an origin process name, a tag and bytes,
 * and setPropertyChang also sends a property string. Two more calls add or remove an
 * IAsyncDataReceiver. Another process wraps the provider's binder with Stub.asInterface and calls
 * through Proxy, which marshals arguments in order under one of five codes and blocks for the
 * reply. In the main process a Stub subclass implements the methods, and onTransact unpacks each
 * request and turns receiver binders back into IAsyncDataReceiver objects.
 */
package com.baidu.cyvoto.component.servicebridge.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the main process's shared data (the Java an AIDL file would give).
 */
public interface IAsyncDataProvider extends IInterface {

    byte[] getValue(String tag) throws RemoteException;

    void setPropertyChange(String originalProcessName, String tag, byte[] value) throws RemoteException;

    void setPropertyChang(String originalProcessName, String tag, String property, byte[] value) throws RemoteException;

    void addAsyncDataReceiver(IAsyncDataReceiver receiver) throws RemoteException;

    void removeAsyncDataReceiver(IAsyncDataReceiver receiver) throws RemoteException;

    abstract class Stub extends Binder implements IAsyncDataProvider {
        /**
         * Token that begins each request and that enforceInterface checks. Proxy and Stub must
         * agree on it, or every call fails the check.
         */
        private static final String DESCRIPTOR = "com.baidu.cyvoto.component.servicebridge.data.IAsyncDataProvider";

        /**
         * Codes run from FIRST_CALL_TRANSACTION (1): getValue 1, setPropertyChange 2,
         * setPropertyChang 3, addAsyncDataReceiver 4, removeAsyncDataReceiver 5. Proxy and
         * onTransact in both processes must use the same numbering.
         */
        static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setPropertyChange = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setPropertyChang = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addAsyncDataReceiver = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeAsyncDataReceiver = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the Stub itself inside its own process, and otherwise a new Proxy
         * each time.
         */
        public static IAsyncDataProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAsyncDataProvider) {
                return (IAsyncDataProvider) local;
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
                case TRANSACTION_getValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    // A null result is allowed: writeByteArray(null) writes a marker that the
                    // Proxy's createByteArray reads back as null.
                    byte[] result = getValue(tag);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_setPropertyChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String originalProcessName = data.readString();
                    String tag = data.readString();
                    byte[] value = data.createByteArray();
                    setPropertyChange(originalProcessName, tag, value);
                    // Only the no-exception header is written, because the setters return nothing,
                    // yet the Proxy still waits for this reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPropertyChang: {
                    data.enforceInterface(DESCRIPTOR);
                    String originalProcessName = data.readString();
                    String tag = data.readString();
                    String property = data.readString();
                    byte[] value = data.createByteArray();
                    setPropertyChang(originalProcessName, tag, property, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addAsyncDataReceiver: {
                    data.enforceInterface(DESCRIPTOR);
                    // The receiver is a binder of the calling process; asInterface wraps it as a
                    // Proxy, so calls made on it later go back to that process.
                    IAsyncDataReceiver receiver = IAsyncDataReceiver.Stub.asInterface(data.readStrongBinder());
                    addAsyncDataReceiver(receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAsyncDataReceiver: {
                    data.enforceInterface(DESCRIPTOR);
                    // When the receiver is in another process, the Proxy built here is a new
                    // object rather than the one built for addAsyncDataReceiver. Matching it to an
                    // added receiver therefore needs its asBinder(), not the wrapper itself.
                    IAsyncDataReceiver receiver = IAsyncDataReceiver.Stub.asInterface(data.readStrongBinder());
                    removeAsyncDataReceiver(receiver);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // them.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsyncDataProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public byte[] getValue(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    // Flags 0 makes this synchronous: the caller blocks until the main process has
                    // looked up the tag and replied.
                    remote.transact(TRANSACTION_getValue, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPropertyChange(String originalProcessName, String tag, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(originalProcessName);
                    data.writeString(tag);
                    // A null value is written as a marker that reads back as null on the main
                    // process side.
                    data.writeByteArray(value);
                    remote.transact(TRANSACTION_setPropertyChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPropertyChang(String originalProcessName, String tag, String property, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(originalProcessName);
                    data.writeString(tag);
                    data.writeString(property);
                    data.writeByteArray(value);
                    remote.transact(TRANSACTION_setPropertyChang, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addAsyncDataReceiver(IAsyncDataReceiver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null receiver is sent as a null binder, and onTransact passes null on to
                    // the implementation.
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    remote.transact(TRANSACTION_addAsyncDataReceiver, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeAsyncDataReceiver(IAsyncDataReceiver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    remote.transact(TRANSACTION_removeAsyncDataReceiver, data, reply, 0);
                    // Even with no return value, this rethrows any exception the main process
                    // wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling runs in finally so both pooled Parcels are returned even when the
                    // call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
