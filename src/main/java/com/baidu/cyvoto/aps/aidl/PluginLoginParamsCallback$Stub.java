package com.baidu.cyvoto.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Receiving side; subclasses implement getRemotePluginLoginParams, which runs on a Binder thread
 * for calls from other processes.
 */
public abstract class PluginLoginParamsCallback$Stub extends Binder implements PluginLoginParamsCallback {
   private static final String DESCRIPTOR = "com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback";
   static final int TRANSACTION_getRemotePluginLoginParams = 1;

   public PluginLoginParamsCallback$Stub() {
      this.attachInterface(this, "com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");

      if(ConstructorInjectFlag.FLAG) {
         UnPreverifiedStub.init();
      }
   }

   /**
    * Returns null for a null binder, the object itself when it lives in this process, otherwise a
    * proxy that marshals calls.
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
            callback = new PluginLoginParamsCallback$Stub$Proxy(binder);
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
         // Throws if the caller wrote a different interface token.
         data.enforceInterface("com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");
         SerialPluginLoginParams params = this.getRemotePluginLoginParams();
         reply.writeNoException();
         // The 1/0 marker lets the proxy tell null from an object.
         if(params != null) {
            reply.writeInt(1);
            params.writeToParcel(reply, 1);
         } else {
            reply.writeInt(0);
         }
         break;
      // IBinder.INTERFACE_TRANSACTION: answers a descriptor query.
      case 1598968902:
         reply.writeString("com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback");
         break;
      default:
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
