/*
 * Binder plumbing with no calls of its own besides asBinder. Stub is the local object attached
 * under DESCRIPTOR. asInterface returns that object when the binder lives in the same process, and
 * wraps any other binder in Proxy. ISandboxServiceManager.registerMinorProcess sends it as a
 * strong binder and rebuilds it through asInterface.
 */
package com.baidu.cyvoto.component.servicebridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for a process other than the main one, known to the main process by its binder (the Java an AIDL file would give).
 */
public interface IMinorProcess extends IInterface {

    abstract class Stub extends Binder implements IMinorProcess {
        /**
         * Both sides must use this exact string, for attachInterface, queryLocalInterface and the
         * interface query reply.
         */
        private static final String DESCRIPTOR = "com.baidu.cyvoto.component.servicebridge.IMinorProcess";


        public Stub() {
            // Attaching lets queryLocalInterface in this process return this object instead of a
            // proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, so a null sent through registerMinorProcess arrives as null.
         */
        public static IMinorProcess asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the object is returned directly, and no parcel is involved.
            if (local instanceof IMinorProcess) {
                return (IMinorProcess) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the interface query with the descriptor; every other code goes to Binder's
            // default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMinorProcess {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder it wraps, so passing a proxy on sends the original
                // binder.
                return remote;
            }

        }
    }
}
