/*
 * Carries location callbacks between processes over a Binder: a caller holding a Proxy flattens
 * each call into a Parcel, and the Stub on the receiving side rebuilds the arguments and calls its
 * own implementation. Two transaction codes are used, the first for a location and the next one
 * for an error code. A location travels as a presence flag followed by its fields in a fixed order
 * that both sides must keep in step.
 */
package com.baidu.bainuo.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.searchbox.location.LocationManager;

/**
 * The binder of a plug-in's location listener (LocationManager.LocationListener) across processes:
 * a location travels as its fields.
 */
public interface LocationListener extends IInterface {
    void onReceiveLocation(LocationManager.LocationInfo info) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements LocationListener {
        private static final String DESCRIPTOR = "com.baidu.bainuo.aps.aidl.LocationListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LocationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // When the binder belongs to this process, the local object is returned so calls run
            // directly without parceling; otherwise calls go through a Proxy.
            return local instanceof LocationListener ? (LocationListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code falls through to Binder's default handling, such as interface
            // descriptor queries.
            if (code == FIRST_CALL_TRANSACTION || code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                if (code == FIRST_CALL_TRANSACTION) {
                    LocationManager.LocationInfo info = null;
                    // A zero flag means the sender passed null, so the listener receives null
                    // instead of an empty location.
                    if (data.readInt() != 0) {
                        info = new LocationManager.LocationInfo();
                        // Reads must follow the Proxy's write order exactly; swapping the two
                        // doubles would silently exchange longitude and latitude rather than fail.
                        info.longitude = data.readDouble();
                        info.latitude = data.readDouble();
                        info.addressStr = data.readString();
                        info.district = data.readString();
                        info.coorType = data.readString();
                        info.city = data.readString();
                        info.cityCode = data.readString();
                        info.time = data.readLong();
                    }
                    onReceiveLocation(info);
                } else {
                    onError(data.readInt());
                }
                // Lets readException on the calling side return normally.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements LocationListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onReceiveLocation(LocationManager.LocationInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // Presence flag read by the Stub before any field, so a null location costs one
                // int.
                data.writeInt(info == null ? 0 : 1);
                if (info != null) {
                    data.writeDouble(info.longitude);
                    data.writeDouble(info.latitude);
                    data.writeString(info.addressStr);
                    data.writeString(info.district);
                    data.writeString(info.coorType);
                    data.writeString(info.city);
                    data.writeString(info.cityCode);
                    data.writeLong(info.time);
                }
                call(FIRST_CALL_TRANSACTION, data);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(errorCode);
                call(FIRST_CALL_TRANSACTION + 1, data);
            }

            /**
             * Flags of zero make the transaction synchronous, blocking until the remote onTransact
             * returns; readException rethrows an exception the remote side wrote. Both parcels are
             * recycled in finally even when transact throws, so callers must not touch data
             * afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
