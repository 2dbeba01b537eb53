/*
 * Base IAppSDK implementation that keeps the application context and turns an asynchronous client
 * reply into a blocking result. CommunicationResponse is handed to a communication client. Its
 * callbacks store the reply in mResponse and release semLock, which a subclass waits on. The base
 * process only checks the context and returns an empty FidoOut.
 */
package com.lenovo.fido.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lenovo.appsdk.FidoOut;
import com.lenovo.fido.framework.api.AuthenticatorApi;
import com.lenovo.fido.framework.api.IAppSDK;
import com.lenovo.fido.framework.api.ICommunicationClientResponse;

import java.util.concurrent.Semaphore;

public class AppSdkBase implements IAppSDK {

	public class CommunicationResponse implements ICommunicationClientResponse {
		@Override
		public void onResponse(String msg, Object response) {
			Log.i(TAG, "AppSDKBase Response Received");
			mResponse = (FidoOut) response;
			semLock.release();
			Log.i(TAG, "AppSDKBase Response Notified");
		}

		@Override
		public void onError(String error) {
			Log.e(TAG, "AppSDKBase Error Received: " + error);
			// Releases without setting mResponse, so the waiting thread wakes even though no
			// FidoOut arrived.
			semLock.release();
		}

		@Override
		public void onRemoveRequest() {
		}
	}

	private final String TAG = AppSdkBase.class.getSimpleName();
	protected ClientLocation mClientLocation;

	protected Context mContext = null;
	protected FidoOut mResponse;
	/**
	 * Starts with zero permits, so acquire blocks until a callback releases one. Fair ordering
	 * serves waiting threads first-come.
	 */
	protected Semaphore semLock = new Semaphore(0, true);

	@Override
	public short init(Context appContext, Handler objHandler) {
		mContext = appContext.getApplicationContext();
		return (short) ((mContext == null) ? AuthenticatorApi.ResultType.FAILURE.ordinal()
				: AuthenticatorApi.ResultType.SUCCESS.ordinal());
	}

	@Override
	public AuthenticatorApi.ResultType NotifyResponse(String response) {
		return AuthenticatorApi.ResultType.FAILURE;
	}

	@Override
	public void cancel() {
		Log.i(TAG, "cancel(): Not Implemented.");
	}

	@Override
	public FidoOut process(Context context, Intent mIntent) {
		if (context == null) {
			throw new InitNotCalledException();
		} else {
			FidoOut mPlayloadOut = new FidoOut();
			return mPlayloadOut;
		}
	}

}
