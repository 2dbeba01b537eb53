/*
 * Declares a two-method Binder interface with two halves: Stub, which a service extends to receive
 * calls, and Proxy, which a client uses to send them. A client gets one through asInterface. Each
 * Proxy method writes the interface token and its arguments into a Parcel, transacts with a code,
 * then reads back an exception marker and the result. Stub.onTransact checks the token, reads the
 * same fields in the same order and calls the real method.
 */
package com.baidu.blink.msg.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppStatusChanged extends IInterface {

	public int getPid() throws RemoteException;

	public void basicTypes(int anInt, long aLong, boolean aBoolean,
			float aFloat, double aDouble, String aString) throws RemoteException;

	public static abstract class Stub extends Binder implements
			IAppStatusChanged {

		private static final String DESCRIPTOR = "com.baidu.blink.msg.aidl.IAppStatusChanged";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.baidu.blink.msg.aidl.IAppStatusChanged interface,
		 * generating a proxy if needed.
		 */
		public static IAppStatusChanged asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Inside the owning process this returns the Stub itself, so calls skip parceling;
			// otherwise a Proxy wraps the remote binder.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAppStatusChanged))) {
				return ((com.baidu.blink.msg.aidl.IAppStatusChanged) iin);
			}
			return new com.baidu.blink.msg.aidl.IAppStatusChanged.Stub.Proxy(obj);
		}

		@Override 
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_getPid: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getPid();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_basicTypes: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				long _arg1;
				_arg1 = data.readLong();
				boolean _arg2;
				// A boolean travels as an int: the Proxy writes 1 or 0, and any non-zero value
				// reads back as true.
				_arg2 = (0 != data.readInt());
				float _arg3;
				_arg3 = data.readFloat();
				double _arg4;
				_arg4 = data.readDouble();
				String _arg5;
				_arg5 = data.readString();
				this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			}
			// Other codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.baidu.blink.msg.aidl.IAppStatusChanged {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override 
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int getPid() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(Stub.TRANSACTION_getPid, _data, _reply, 0);
					// Throws here if the remote side wrote an exception instead of the
					// no-exception marker, so the int below is only read after a clean reply.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void basicTypes(int anInt, long aLong, boolean aBoolean,
					float aFloat, double aDouble, String aString)
							throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(anInt);
					_data.writeLong(aLong);
					_data.writeInt(((aBoolean) ? (1) : (0)));
					_data.writeFloat(aFloat);
					_data.writeDouble(aDouble);
					_data.writeString(aString);
					mRemote.transact(Stub.TRANSACTION_basicTypes, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION; Proxy and Stub must agree on them and on
		 * the argument order.
		 */
		static final int TRANSACTION_getPid = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}
}
