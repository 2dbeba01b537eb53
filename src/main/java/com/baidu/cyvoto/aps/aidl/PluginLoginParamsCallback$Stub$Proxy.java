package com.baidu.cyvoto.aps.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Client side of the callback; each call blocks until the remote object replies.
 */
class PluginLoginParamsCallback$Stub$Proxy implements PluginLoginParamsCallback {
   private IBinder mRemote;

   PluginLoginParamsCallback$Stub$Proxy(IBinder remote) {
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
         // Code 1 must match TRANSACTION_getRemotePluginLoginParams in the stub; flags 0 makes the
         // call wait for a reply.
         this.mRemote.transact(1, data, reply, 0);
         reply.readException();
         // A zero marker means the remote returned null and no object follows.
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
