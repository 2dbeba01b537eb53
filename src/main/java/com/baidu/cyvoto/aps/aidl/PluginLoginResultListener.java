/*
 * Carries one int result from one process to another over Binder. Stub receives transaction 1,
 * reads the int and passes it to onResult, which a subclass implements. Proxy writes the token and
 * the int, sends transaction 1 and waits for the reply. asInterface returns the same-process
 * object when queryLocalInterface finds one and wraps the binder in a Proxy otherwise. The call
 * blocks: with flags 0 the Proxy does not return until the remote onResult has finished.
 */
package com.baidu.cyvoto.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public interface PluginLoginResultListener extends IInterface {
    void onResult(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements PluginLoginResultListener {
       private static final String DESCRIPTOR = "com.baidu.cyvoto.aps.aidl.PluginLoginResultListener";
       /**
        * onTransact's case 1 and Proxy's transact call both use the literal 1, so this constant
        * must stay equal to them.
        */
       static final int TRANSACTION_onResult = 1;

       public Stub() {
          this.attachInterface(this, "com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");

          if(ConstructorInjectFlag.FLAG) {
             UnPreverifiedStub.init();
          }
       }

       /**
        * A null binder gives null. Otherwise the result is the attached local listener, or a new
        * Proxy when the binder belongs to another process.
        */
       public static PluginLoginResultListener asInterface(IBinder binder) {
          PluginLoginResultListener listener;
          if(binder == null) {
             listener = null;
          } else {
             IInterface localInterface = binder.queryLocalInterface("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
             if(localInterface != null && localInterface instanceof PluginLoginResultListener) {
                listener = (PluginLoginResultListener)localInterface;
             } else {
                listener = new Proxy(binder);
             }
          }

          return listener;
       }

       public IBinder asBinder() {
          return this;
       }

       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          boolean handled = true;
          switch(code) {
          case 1:
             data.enforceInterface("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
             // The int is read after the token, in the same order the Proxy wrote it. The reply
             // then carries only the no-exception marker.
             this.onResult(data.readInt());
             reply.writeNoException();
             break;
          // This code is answered with the descriptor string alone, without a token check.
          case 1598968902:
             reply.writeString("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
             break;
          default:
             handled = super.onTransact(code, data, reply, flags);
          }

          return handled;
       }

       static class Proxy implements PluginLoginResultListener {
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
             return "com.baidu.cyvoto.aps.aidl.PluginLoginResultListener";
          }

          public void onResult(int i) throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             try {
                data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
                data.writeInt(i);
                // Flag 0 makes this a two-way call, so readException can rethrow here an exception
                // written on the far side.
                this.mRemote.transact(1, data, reply, 0);
                reply.readException();
             } finally {
                reply.recycle();
                data.recycle();
             }

          }
       }
    }
}
