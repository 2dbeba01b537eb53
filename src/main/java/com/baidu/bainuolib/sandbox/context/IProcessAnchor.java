/*
 * Declares the binder contract through which the process holding an IProcessCenter reaches one of
 * the app's other processes. The caller can ask that process for its id and name, or hand it an
 * Intent to preload and get an Intent or null back. Stub runs in the anchored process: subclasses
 * implement the three calls, and onTransact unpacks each incoming parcel into them. Proxy is the
 * caller's side, built by asInterface when the binder is remote, and it writes the same fields in
 * the same order that onTransact reads them. Stub.writeIntent is also used by IProcessCenter, so
 * both interfaces share one nullable-Intent wire format.
 */
package com.baidu.bainuolib.sandbox.context;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of one of the app's processes as the main process knows it: its id and name,
 * and the route table of that process (the Java that an AIDL file would give).
 */
public interface IProcessAnchor extends IInterface {

    int getProcessId() throws RemoteException;

    String getProcessName() throws RemoteException;

    Intent preLoad(Intent url) throws RemoteException;

    abstract class Stub extends Binder implements IProcessAnchor {
        /**
         * The token written by each Proxy call and checked by enforceInterface must be identical
         * on both ends, or the receiving side rejects the call.
         */
        private static final String DESCRIPTOR = "com.baidu.bainuolib.sandbox.context.IProcessAnchor";
        /**
         * Transaction codes are positions counted from FIRST_CALL_TRANSACTION, and both ends must
         * agree on them, so reordering or inserting a call changes the code of every later one.
         */
        static final int TRANSACTION_getProcessId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getProcessName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_preLoad = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when obj lives in this process, so calls skip parceling;
         * otherwise obj is wrapped in a Proxy. A null binder gives null.
         */
        public static IProcessAnchor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IProcessAnchor) {
                return (IProcessAnchor) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query before any interface token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getProcessId:
                    data.enforceInterface(DESCRIPTOR);
                    int id = getProcessId();
                    reply.writeNoException();
                    reply.writeInt(id);
                    return true;
                case TRANSACTION_getProcessName:
                    data.enforceInterface(DESCRIPTOR);
                    String name = getProcessName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case TRANSACTION_preLoad:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the null marker written by writeIntent: 0 means the
                    // caller passed null, and any other value means an Intent follows.
                    Intent url = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    Intent result = preLoad(url);
                    reply.writeNoException();
                    writeIntent(reply, result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Writes the nullable-Intent encoding that both interfaces use: an int flag of 1 followed
         * by the Intent's parcel, or only 0 for null. Readers must check the flag before calling
         * Intent.CREATOR.
         */
        static void writeIntent(Parcel parcel, Intent intent) {
            if (intent != null) {
                parcel.writeInt(1);
                intent.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IProcessAnchor {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getProcessId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getProcessId, data, reply, 0);
                    // Rethrows any exception the remote side wrote before the result is read; the
                    // writeNoException in onTransact is what lets a successful call pass here.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels come from the pool and are returned in finally, so a
                    // RemoteException from transact does not leak them.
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
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Intent preLoad(Intent url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeIntent(data, url);
                    remote.transact(TRANSACTION_preLoad, data, reply, 0);
                    reply.readException();
                    // Reads the flag-then-Intent form that onTransact produced through
                    // writeIntent; a 0 flag means the anchored process returned null.
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
