/*
 * Declares the binder contract that the app's other processes use to talk to the process center.
 * They hand over their IProcessAnchor, report resume, pause, start and stop with their process id
 * and name, ask for a memory-info refresh, and send an Intent to preload, which comes back as an
 * Intent or null. Stub runs on the receiving side and decodes each transaction in onTransact;
 * Proxy, obtained through asInterface, encodes the calls on the sending side. Every call is a
 * two-way transact with flags 0, so the caller waits for the reply and any exception written into
 * it. Intents travel in the flag-plus-parcel form of IProcessAnchor.Stub.writeIntent.
 */
package com.baidu.bainuolib.sandbox.context;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the main process's process center: the app's other processes register
 * with it and tell it of their lifecycle, and ask it to map links (the Java that an AIDL file
 * would give).
 */
public interface IProcessCenter extends IInterface {

    void registerProcess(IProcessAnchor anchor) throws RemoteException;

    void onProcessResume(int processId, String processName) throws RemoteException;

    void onProcessPause(int processId, String processName) throws RemoteException;

    void onProcessStart(int processId, String processName) throws RemoteException;

    void onProcessStop(int processId, String processName) throws RemoteException;

    void updateMeminfo() throws RemoteException;

    Intent preLoad(Intent url, String processName) throws RemoteException;

    abstract class Stub extends Binder implements IProcessCenter {
        private static final String DESCRIPTOR = "com.baidu.bainuolib.sandbox.context.IProcessCenter";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION up to preLoad at +6. The range check
         * in onTransact depends on registerProcess being the lowest and preLoad the highest, so a
         * new call must keep that order or widen the check.
         */
        static final int TRANSACTION_registerProcess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProcessResume = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onProcessPause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProcessStart = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onProcessStop = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateMeminfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_preLoad = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IProcessCenter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Works the same way as IProcessAnchor.Stub.asInterface: it returns the Stub itself
            // in-process, a Proxy across processes, and null for a null binder.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IProcessCenter) {
                return (IProcessCenter) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the interface token check, because that
            // check belongs only to the seven calls.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven transactions go to Binder's default handling. After this
            // check, every remaining code is one of the seven, which is why preLoad can sit in the
            // switch's default branch.
            if (code < TRANSACTION_registerProcess || code > TRANSACTION_preLoad) {
                return super.onTransact(code, data, reply, flags);
            }
            // A single token check covers every case below, so each case reads only its own
            // arguments.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerProcess:
                    // The sender wrote the anchor's binder, or null; asInterface turns it into a
                    // Proxy, or into null when no binder was sent.
                    registerProcess(IProcessAnchor.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_onProcessResume:
                    // Arguments are read in the order that Proxy.call writes them: the int id
                    // first, then the name.
                    onProcessResume(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onProcessPause:
                    onProcessPause(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onProcessStart:
                    onProcessStart(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onProcessStop:
                    onProcessStop(data.readInt(), data.readString());
                    break;
                case TRANSACTION_updateMeminfo:
                    updateMeminfo();
                    break;
                default:
                    // The Intent is read first and the process name after it, matching
                    // Proxy.preLoad. This branch returns early because, unlike the void calls, it
                    // writes a result after writeNoException.
                    Intent url = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    Intent result = preLoad(url, data.readString());
                    reply.writeNoException();
                    IProcessAnchor.Stub.writeIntent(reply, result);
                    return true;
            }
            // The void calls share this empty success reply, which readException in Proxy
            // consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IProcessCenter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared encoder for the four lifecycle calls. Each sends the token, an int id and a
             * name and expects no result, so only the transaction code differs between them.
             */
            private void call(int code, int processId, String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(processId);
                    data.writeString(processName);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerProcess(IProcessAnchor anchor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null anchor is sent as a null binder, and the receiving side turns it back
                    // into null.
                    data.writeStrongBinder(anchor != null ? anchor.asBinder() : null);
                    remote.transact(TRANSACTION_registerProcess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessResume(int processId, String processName) throws RemoteException {
                call(TRANSACTION_onProcessResume, processId, processName);
            }

            @Override
            public void onProcessPause(int processId, String processName) throws RemoteException {
                call(TRANSACTION_onProcessPause, processId, processName);
            }

            @Override
            public void onProcessStart(int processId, String processName) throws RemoteException {
                call(TRANSACTION_onProcessStart, processId, processName);
            }

            @Override
            public void onProcessStop(int processId, String processName) throws RemoteException {
                call(TRANSACTION_onProcessStop, processId, processName);
            }

            @Override
            public void updateMeminfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, because updateMeminfo carries no arguments and
                    // returns nothing.
                    remote.transact(TRANSACTION_updateMeminfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Intent preLoad(Intent url, String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The Intent must be written before the name because onTransact reads them in
                    // that order.
                    IProcessAnchor.Stub.writeIntent(data, url);
                    data.writeString(processName);
                    remote.transact(TRANSACTION_preLoad, data, reply, 0);
                    reply.readException();
                    // A 0 flag in the reply means the center's preLoad returned null.
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
