/*
 * Binder plumbing for four calls: querying a service binder, the process name, the process id, and
 * registering an IMinorProcess. Proxy writes the interface token and the arguments, transacts with
 * the code for the call, rethrows any exception recorded in the reply and reads the result. Stub's
 * onTransact checks the token, reads the arguments in the same order, calls the implementation and
 * writes a no-exception marker before the result. Both sides share the codes and the descriptor
 * defined here, so their orders must match.
 */
package com.baidu.cyvoto.component.servicebridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the main process's service registry (the Java an AIDL file would give).
 */
public interface ISandboxServiceManager extends IInterface {

    /**
     * Through a Proxy, the caller's process name is written first and the service name second; a
     * null binder may come back.
     */
    IBinder queryRemoteServiceBinder(String serviceCallerProcessName, String serviceName) throws RemoteException;

    String getProcessName() throws RemoteException;

    int getProcessId() throws RemoteException;

    /**
     * The minor process travels as a strong binder, and a null argument arrives as null.
     */
    void registerMinorProcess(IMinorProcess minorProcess) throws RemoteException;

    abstract class Stub extends Binder implements ISandboxServiceManager {
        /**
         * Checked by enforceInterface on every call, so it must equal the token that Proxy writes.
         */
        private static final String DESCRIPTOR = "com.baidu.cyvoto.component.servicebridge.ISandboxServiceManager";

        /**
         * Stub and Proxy both use these codes. Renumbering one without the other sends a call to
         * the wrong case, and a new call takes the next free offset, 4.
         */
        static final int TRANSACTION_queryRemoteServiceBinder = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getProcessName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getProcessId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerMinorProcess = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Lets asInterface in this process find the Stub itself instead of wrapping it.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISandboxServiceManager asInterface(IBinder obj) {
            // A null binder gives null instead of a proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub is returned directly, so calls run without parcels.
            if (local instanceof ISandboxServiceManager) {
                return (ISandboxServiceManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered before the switch, without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_queryRemoteServiceBinder: {
                    // Throws SecurityException when the token that Proxy wrote does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order that Proxy wrote: caller process name, then service name.
                    String serviceCallerProcessName = data.readString();
                    String serviceName = data.readString();
                    IBinder result = queryRemoteServiceBinder(serviceCallerProcessName, serviceName);
                    // The marker comes before the value, so the Proxy's readException passes and
                    // it then reads the binder.
                    reply.writeNoException();
                    // A null result is written as a null binder, and the Proxy reads it back as
                    // null.
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getProcessName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProcessName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getProcessId: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getProcessId();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerMinorProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null minorProcess, and a local one is used as it is.
                    IMinorProcess minorProcess = IMinorProcess.Stub.asInterface(data.readStrongBinder());
                    registerMinorProcess(minorProcess);
                    reply.writeNoException();
                    // The reply carries only the marker, which the Proxy's readException consumes.
                    return true;
                }
            }
            // Unknown codes fall to Binder's default, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISandboxServiceManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder queryRemoteServiceBinder(String serviceCallerProcessName, String serviceName) throws RemoteException {
                // Both parcels come from the pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceCallerProcessName);
                    data.writeString(serviceName);
                    // Flags 0 make a two-way call that blocks until the other side has replied.
                    remote.transact(TRANSACTION_queryRemoteServiceBinder, data, reply, 0);
                    // Rethrows an exception that the Stub side recorded in the reply, before any
                    // result is read.
                    reply.readException();
                    return reply.readStrongBinder();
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
                    // There are no arguments; only the token precedes the call.
                    remote.transact(TRANSACTION_getProcessName, data, reply, 0);
                    reply.readException();
                    // The result is read after the exception check, matching the Stub's
                    // marker-then-value order.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getProcessId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProcessId, data, reply, 0);
                    reply.readException();
                    // The result is read as an int, matching the Stub's writeInt.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerMinorProcess(IMinorProcess minorProcess) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null argument is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(minorProcess != null ? minorProcess.asBinder() : null);
                    remote.transact(TRANSACTION_registerMinorProcess, data, reply, 0);
                    // There is no return value; this only surfaces an exception from the other
                    // side.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
