/*
 * Passes four share events across processes over Binder: cancel, complete, error and item click,
 * each carrying one string. Each method has its own transaction code, from 1 to 4. The Proxy
 * writes the token and the string and sends the matching code. The Stub's onTransact switches on
 * the code, checks the token, reads the string and calls the same-named method on its subclass.
 * asInterface returns the same-process object when one is attached and a Proxy otherwise. Codes
 * must match on both sides; swapping 2 and 3 in one place would deliver an error string to
 * onComplete.
 */
package com.baidu.cyvoto.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public interface SharePluginCallback extends IInterface {
    void onCancel(String str) throws RemoteException;

    void onComplete(String str) throws RemoteException;

    void onError(String str) throws RemoteException;

    void onItemClicked(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements SharePluginCallback {
       private static final String DESCRIPTOR = "com.baidu.cyvoto.aps.aidl.SharePluginCallback";
       /**
        * These codes identify each method on the wire. onTransact's cases and each Proxy method's
        * transact call use the literal numbers, so these constants must be kept equal to them by
        * hand.
        */
       static final int TRANSACTION_onCancel = 1;
       static final int TRANSACTION_onComplete = 2;
       static final int TRANSACTION_onError = 3;
       static final int TRANSACTION_onItemClicked = 4;

       public Stub() {
          this.attachInterface(this, "com.baidu.cyvoto.aps.aidl.SharePluginCallback");

          if(ConstructorInjectFlag.FLAG) {
             UnPreverifiedStub.init();
          }
       }

       /**
        * A null binder gives null. A binder from this process returns the attached callback
        * directly. Any other binder is wrapped in a new Proxy, so two calls with the same binder
        * give two distinct Proxy objects.
        */
       public static SharePluginCallback asInterface(IBinder binder) {
          SharePluginCallback callback;
          if(binder == null) {
             callback = null;
          } else {
             IInterface localInterface = binder.queryLocalInterface("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
             if(localInterface != null && localInterface instanceof SharePluginCallback) {
                callback = (SharePluginCallback)localInterface;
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
          // All four cases follow the same order: check the token, read the single string,
          // dispatch, then write the no-exception marker. A null string sent by the Proxy arrives
          // as null.
          case 1:
             data.enforceInterface("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
             this.onCancel(data.readString());
             reply.writeNoException();
             break;
          case 2:
             data.enforceInterface("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
             this.onComplete(data.readString());
             reply.writeNoException();
             break;
          case 3:
             data.enforceInterface("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
             this.onError(data.readString());
             reply.writeNoException();
             break;
          case 4:
             data.enforceInterface("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
             this.onItemClicked(data.readString());
             reply.writeNoException();
             break;
          // This code is answered with the descriptor string alone, and no token is checked.
          case 1598968902:
             reply.writeString("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
             break;
          // Binder's own handling takes any code outside 1 to 4, and its result becomes the return
          // value.
          default:
             handled = super.onTransact(code, data, reply, flags);
          }

          return handled;
       }

       static class Proxy implements SharePluginCallback {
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
             return "com.baidu.cyvoto.aps.aidl.SharePluginCallback";
          }

          /**
           * All four Proxy methods make the same blocking call and differ only in the code they
           * send. An exception written into the reply is rethrown by readException, and a failed
           * transport surfaces as a RemoteException from transact.
           */
          public void onCancel(String str) throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             try {
                data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
                data.writeString(str);
                this.mRemote.transact(1, data, reply, 0);
                reply.readException();
             } finally {
                reply.recycle();
                data.recycle();
             }

          }

          public void onComplete(String str) throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             try {
                data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
                data.writeString(str);
                // Code 2 reaches the case that calls onComplete on the remote side.
                this.mRemote.transact(2, data, reply, 0);
                reply.readException();
             } finally {
                reply.recycle();
                data.recycle();
             }

          }

          public void onError(String str) throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             try {
                data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
                data.writeString(str);
                // Code 3 reaches the case that calls onError. A different code here would hand the
                // string to another callback.
                this.mRemote.transact(3, data, reply, 0);
                reply.readException();
             } finally {
                reply.recycle();
                data.recycle();
             }

          }

          public void onItemClicked(String str) throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             try {
                data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
                data.writeString(str);
                // Code 4 reaches the case that calls onItemClicked, the last code the Stub's
                // switch handles.
                this.mRemote.transact(4, data, reply, 0);
                reply.readException();
             } finally {
                reply.recycle();
                data.recycle();
             }

          }
       }
    }
}
