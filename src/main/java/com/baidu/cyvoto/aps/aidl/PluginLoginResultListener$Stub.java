package com.baidu.cyvoto.aps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public abstract class PluginLoginResultListener$Stub extends Binder implements PluginLoginResultListener {
   private static final String DESCRIPTOR = "com.baidu.cyvoto.aps.aidl.PluginLoginResultListener";
   static final int TRANSACTION_onResult = 1;

   public PluginLoginResultListener$Stub() {
      this.attachInterface(this, "com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");

      if(ConstructorInjectFlag.FLAG) {
         UnPreverifiedStub.init();
      }
   }

   /**
    * A null binder gives null; a local object is returned as is, so calls skip marshalling;
    * otherwise a proxy wraps it.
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
            listener = new PluginLoginResultListener$Stub$Proxy(binder);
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
         // Rejects callers whose interface token differs from this descriptor.
         data.enforceInterface("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
         this.onResult(data.readInt());
         // Written only if onResult returns normally.
         reply.writeNoException();
         break;
      // IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
      case 1598968902:
         reply.writeString("com.baidu.cyvoto.aps.aidl.PluginLoginResultListener");
         break;
      // Unknown codes go to Binder, which returns false for them.
      default:
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
