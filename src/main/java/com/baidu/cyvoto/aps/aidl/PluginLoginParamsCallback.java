/*
 * Lets one process ask another for a SerialPluginLoginParams object over Binder. Stub is the
 * receiving side: a subclass supplies getRemotePluginLoginParams, and onTransact unpacks incoming
 * transaction 1, calls that method and writes the result into the reply. Proxy is the calling
 * side: it writes the interface token, sends transaction 1 through the wrapped IBinder and
 * rebuilds the object from the reply. asInterface chooses between the two. Both sides must agree
 * on the descriptor string, on code 1 and on the flag-then-object layout of the reply.
 */
package com.baidu.cyvoto.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public interface PluginLoginParamsCallback extends IInterface {
    SerialPluginLoginParams getRemotePluginLoginParams() throws RemoteException;

    public static abstract class Stub extends Binder implements PluginLoginParamsCallback {
       private static final String DESCRIPTOR = "com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback";
       /**
        * Stub.onTransact's case 1 and Proxy's transact call both use the literal 1, so this
        * constant has to stay equal to them by hand.
        */
       static final int TRANSACTION_getRemotePluginLoginParams = 1;

       public Stub() {
          this.attachInterface(this, "com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");

          if(ConstructorInjectFlag.FLAG) {
             UnPreverifiedStub.init();
          }
       }

       /**
        * A null binder gives null. queryLocalInterface finds an object only when a Stub
        * constructor attached it in this process, so same-process callers get the object itself
        * with no parceling, while other callers get a new Proxy on each call.
        */
       public static PluginLoginParamsCallback asInterface(IBinder binder) {
          PluginLoginParamsCallback callback;
          if(binder == null) {
             callback = null;
          } else {
             IInterface localInterface = binder.queryLocalInterface("com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");
             if(localInterface != null && localInterface instanceof PluginLoginParamsCallback) {
                callback = (PluginLoginParamsCallback)localInterface;
             } else {
                callback = new Proxy(binder);
             }
          }

          return callback;
       }

       public IBinder asBinder() {
          return this;
       }

       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          boolean handled = true;
          switch(code) {
          case 1:
             // Checks the token that the Proxy writes first. A mismatched token throws before
             // getRemotePluginLoginParams runs.
             data.enforceInterface("com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");
             SerialPluginLoginParams params = this.getRemotePluginLoginParams();
             reply.writeNoException();
             // The reply carries an int flag: 1 means an object follows and 0 means null. The
             // Proxy reads this flag before deciding whether to unparcel, and the 1 passed to
             // writeToParcel marks the object as a return value.
             if(params != null) {
                reply.writeInt(1);
                params.writeToParcel(reply, 1);
             } else {
                reply.writeInt(0);
             }
             break;
          // This code is answered with the descriptor string alone, and no token is checked.
          case 1598968902:
             reply.writeString("com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");
             break;
          default:
             // Binder's own handling takes any other code and decides the returned boolean.
             handled = super.onTransact(code, data, reply, flags);
          }

          return handled;
       }

       static class Proxy implements PluginLoginParamsCallback {
          private IBinder mRemote;

          Proxy(IBinder remote) {
             this.mRemote = remote;

             if(ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
             }
          }

          public IBinder asBinder() {
             return this.mRemote;
          }

          public String getInterfaceDescriptor() {
             return "com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback";
          }

          public SerialPluginLoginParams getRemotePluginLoginParams() throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             SerialPluginLoginParams params;
             try {
                data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");
                this.mRemote.transact(1, data, reply, 0);
                // Rethrows an exception that the remote side reported. This happens before
                // anything else is read, so the flag is read only after a successful call.
                reply.readException();
                if(reply.readInt() != 0) {
                   params = (SerialPluginLoginParams)SerialPluginLoginParams.CREATOR.createFromParcel(reply);
                } else {
                   params = null;
                }

                return params;
             } finally {
                reply.recycle();
                data.recycle();
             }
          }
       }
    }
}
