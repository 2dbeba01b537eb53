/*
 * A hand-written binder interface with a single call, invokeHost. PluginBinder is the receiving
 * side: it unpacks a transaction and runs its own invokeHost. Proxy is the calling side: it packs
 * the arguments into a parcel and waits for the reply. asInterface picks between them by whether
 * the binder is local. Both sides must write and read the five values in the same order and types
 * (int, string, serializable class array, array, string), or the receiver misreads the parcel.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of the plug-in service (PluginService) between the host's process and a plug-in's
 * process: a plug-in's call of the host's abilities. Parameter types travel as serializable
 * classes, the arguments and the answer as parcel values (the ProcessCallback has made them fit).
 */
public interface ServiceProxy2 extends IInterface {

    Object invokeHost(int version, String interfaceName, Class[] paramTypes, Object[] args, String pluginName)
            throws RemoteException;

    abstract class PluginBinder extends Binder implements ServiceProxy2 {
        private static final String DESCRIPTOR = "com.baidu.searchbox.aps.invoker.process.ServiceProxy2";

        public PluginBinder() {
            // Registering the descriptor lets queryLocalInterface return this object, which
            // asInterface uses to skip parcels within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ServiceProxy2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the binder's own object comes back and calls run directly.
            // Otherwise the lookup finds nothing and calls go through a Proxy.
            return local instanceof ServiceProxy2 ? (ServiceProxy2) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the first transaction code is handled here. Any other code goes to Binder's
            // default handling.
            if (code == FIRST_CALL_TRANSACTION) {
                // Checks the interface token that Proxy writes first, and throws on a mismatch.
                data.enforceInterface(DESCRIPTOR);
                // The array elements are read with this class's loader, so any custom Parcelable
                // or Serializable argument type must be visible to it.
                ClassLoader loader = getClass().getClassLoader();
                Object result = invokeHost(data.readInt(), data.readString(), (Class[]) data.readSerializable(),
                        data.readArray(loader), data.readString());
                // The no-exception header is written before the value because Proxy calls
                // readException before readValue.
                reply.writeNoException();
                reply.writeValue(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ServiceProxy2 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Object invokeHost(int version, String interfaceName, Class[] paramTypes, Object[] args,
                                     String pluginName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(version);
                    data.writeString(interfaceName);
                    data.writeSerializable(paramTypes);
                    data.writeArray(args);
                    data.writeString(pluginName);
                    // Flags 0 make this a blocking call: this thread waits until the other process
                    // has run invokeHost and replied.
                    mRemote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply before the result
                    // is read.
                    reply.readException();
                    return reply.readValue(getClass().getClassLoader());
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or a read
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
