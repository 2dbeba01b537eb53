package com.baidu.cyvoto.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Subclasses implement the four callbacks; each runs on a Binder thread when called from another
 * process.
 */
public abstract class SharePluginCallback$Stub extends Binder implements SharePluginCallback {
   private static final String DESCRIPTOR = "com.baidu.cyvoto.aps.aidl.SharePluginCallback";
   /**
    * These values must stay in step with the codes the proxy sends.
    */
   static final int TRANSACTION_onCancel = 1;
   static final int TRANSACTION_onComplete = 2;
   static final int TRANSACTION_onError = 3;
   static final int TRANSACTION_onItemClicked = 4;

   public SharePluginCallback$Stub() {
      this.attachInterface(this, "com.baidu.cyvoto.aps.aidl.SharePluginCallback");

      if(ConstructorInjectFlag.FLAG) {
         UnPreverifiedStub.init();
      }
   }

   /**
    * Returns null for a null binder, the local object when in the same process, otherwise a
    * marshalling proxy.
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
            callback = new SharePluginCallback$Stub$Proxy(binder);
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
         // Each case checks the token before reading the string argument.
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
      // IBinder.INTERFACE_TRANSACTION: replies with the descriptor.
      case 1598968902:
         reply.writeString("com.baidu.cyvoto.aps.aidl.SharePluginCallback");
         break;
      // Binder handles the rest and returns false for codes it does not know.
      default:
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
