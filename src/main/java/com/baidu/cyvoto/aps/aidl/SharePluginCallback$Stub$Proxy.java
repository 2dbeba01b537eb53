package com.baidu.cyvoto.aps.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Every call is synchronous and sends the interface token followed by one string, which may be
 * null.
 */
class SharePluginCallback$Stub$Proxy implements SharePluginCallback {
   private IBinder mRemote;

   SharePluginCallback$Stub$Proxy(IBinder remote) {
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

   public void onCancel(String str) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
         data.writeInterfaceToken("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
         data.writeString(str);
         // Codes 1 to 4 pair onCancel, onComplete, onError and onItemClicked with the same numbers
         // in the stub; renumbering one side breaks dispatch.
         this.mRemote.transact(1, data, reply, 0);
         // Rethrows an exception the remote method reported; it must be read before anything else
         // in the reply.
         reply.readException();
      } finally {
         // Recycled in finally so a RemoteException still returns both parcels to the pool.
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
         this.mRemote.transact(4, data, reply, 0);
         reply.readException();
      } finally {
         reply.recycle();
         data.recycle();
      }

   }
}
