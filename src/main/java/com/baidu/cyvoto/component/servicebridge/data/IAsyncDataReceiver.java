/*
 * Declares the calls the main process makes into a receiver of shared-data changes, and the Binder
 * code that carries them. A receiver is a Stub subclass in some process. It reaches the main
 * process through IAsyncDataProvider.addAsyncDataReceiver, where it is wrapped by asInterface. The
 * main process then calls setValue with a tag and bytes, setProprtyValue with a tag, a property
 * string and bytes, or getProcessName with no arguments. Each call blocks until the receiver's
 * onTransact has run the method and replied.
 */
package com.baidu.cyvoto.component.servicebridge.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for data changes pushed from the main process (the Java an AIDL file would give).
 */
public interface IAsyncDataReceiver extends IInterface {

    void setValue(String tag, byte[] newValue) throws RemoteException;

    void setProprtyValue(String tag, String property, byte[] newValue) throws RemoteException;

    String getProcessName() throws RemoteException;

    abstract class Stub extends Binder implements IAsyncDataReceiver {
        /**
         * Checked by enforceInterface on every incoming call; Proxy writes it first.
         */
        private static final String DESCRIPTOR = "com.baidu.cyvoto.component.servicebridge.data.IAsyncDataReceiver";

        /**
         * Codes start at FIRST_CALL_TRANSACTION (1): setValue 1, setProprtyValue 2, getProcessName
         * 3.
         */
        static final int TRANSACTION_setValue = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setProprtyValue = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getProcessName = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Inside the receiver's own process this returns the Stub itself, so its methods are then
         * called directly on the calling thread rather than through Parcels.
         */
        public static IAsyncDataReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAsyncDataReceiver) {
                return (IAsyncDataReceiver) local;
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
                case TRANSACTION_setValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    // The length marker written by the sender decides the result; a null newValue
                    // arrives as null.
                    byte[] newValue = data.createByteArray();
                    setValue(tag, newValue);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProprtyValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    String property = data.readString();
                    byte[] newValue = data.createByteArray();
                    setProprtyValue(tag, property, newValue);
                    // The reply carries only the no-exception header, which the Proxy's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getProcessName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProcessName();
                    reply.writeNoException();
                    // The name follows the exception header, matching the order in which the Proxy
                    // reads it.
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsyncDataReceiver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setValue(String tag, byte[] newValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeByteArray(newValue);
                    // Flags 0 means a synchronous call, so slow work in the receiver's setValue
                    // delays the thread that pushes the change.
                    remote.transact(TRANSACTION_setValue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setProprtyValue(String tag, String property, byte[] newValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(property);
                    data.writeByteArray(newValue);
                    remote.transact(TRANSACTION_setProprtyValue, data, reply, 0);
                    // Rethrows any exception the receiver's process recorded while handling the
                    // change.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProcessName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProcessName, data, reply, 0);
                    reply.readException();
                    // readString returns null if the receiver's getProcessName returned null.
                    return reply.readString();
                } finally {
                    // Both Parcels go back to the pool whether or not the transaction threw.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
