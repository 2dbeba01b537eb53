package com.baidu.cyvoto.aps.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

class PluginLoginResultListener$Stub$Proxy implements PluginLoginResultListener {
   private IBinder mRemote;

   PluginLoginResultListener$Stub$Proxy(IBinder remote) {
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

   /**
    * Synchronous: returns only after the remote onResult finishes, and rethrows any exception it
    * reported.
    */
   public void onResult(int i) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
         data.writeInt(i);
         // Code 1 must match TRANSACTION_onResult in the stub.
         this.mRemote.transact(1, data, reply, 0);
         reply.readException();
      } finally {
         // Parcels go back to the pool even when transact throws.
         reply.recycle();
         data.recycle();
      }

   }
}
