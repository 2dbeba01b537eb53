/*
 * Sends an intent to a FIDO client through UafRemoteCommClient and blocks the calling thread until
 * the inherited callback releases semLock. The reply stored in mResponse becomes the result. A
 * null intent, an interrupt or a missing reply yields a FidoOut whose status is FAILURE.
 */
package com.lenovo.fido.framework;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.appsdk.FidoOut;
import com.lenovo.fido.framework.api.AuthenticatorApi;

/**
 * This class passes a request to the MFAC through UafRemoteCommClient 
 * and waits for its response.
 */
public class UafAppSDKProxy extends AppSdkBase{
	
	private final String TAG = UafAppSDKProxy.class.getSimpleName()+"_fido";
	
	FidoOut outValue = new FidoOut();
		
	public UafAppSDKProxy() {
		mClientLocation = null;
	}

		
	@Override	
	public FidoOut process(Context context, Intent mIntent) {		
		
		if(mIntent == null) {
			outValue.fidoStatus = AuthenticatorApi.ResultType.FAILURE;
			return outValue;
		}		
	
		UafRemoteCommClient impl = new UafRemoteCommClient(context);

		// Discards permits left by earlier callbacks, so acquire waits for this request's reply.
		semLock.drainPermits();
		impl.sendRequest("MFAC:Lenovo", null, mIntent, new AppSdkBase.CommunicationResponse());
		boolean isInterrupted = false;
		try {
			// Has no timeout and waits until onResponse or onError releases a permit.
			semLock.acquire();
		} catch (InterruptedException e) {
			isInterrupted = true;
			Thread.currentThread().interrupt();
		}

		Log.i(TAG, "Complete waiting for response");
		if(!isInterrupted && mResponse != null)
		{
			outValue = mResponse;
		}
		else
		{
			outValue.fidoStatus = AuthenticatorApi.ResultType.FAILURE;
		}		
		return outValue;
	}

}
