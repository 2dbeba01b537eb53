/*
 * Trampoline activity that relaunches its incoming intent at IntentHelperActivity and delivers the
 * helper's result to the listener of a UafRequestObject. The requestId extra links the two, and a
 * missing id (read as 0) ends the activity at once. The result's "result" extra is passed on as a
 * FidoOut, or as null when no data came back.
 */
package com.lenovo.fido.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.appsdk.FidoOut;

/**
 * 
 * Activity placed between the SDK caller activity and client app. It starts IntentHelperActivity
 * and hands its result to the response listener of the request.
 *
 */
public class IntentActivity extends Activity {
	
	private static final String TAG = "IntentActivity";
	private static final int REQUEST_CODE = 10000;
	
	private int mRequestId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "IntentActivity onCreate");
		
		// 0 is the default when the extra is absent, so a real request id must be non-zero.
		mRequestId = getIntent().getIntExtra("requestId", 0);
		if(mRequestId == 0) {
			Log.i(TAG, "Error: ***");
			this.finish();
			return;
		}
				
		Intent intent = getIntent();
		// Reuses the same intent, so every extra, including requestId, reaches the helper.
		intent.setClass(this, IntentHelperActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Log.e(TAG, "IntentHelperActivity onConfigurationChanged");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "IntentHelperActivity onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		
		FidoOut resultData = data != null ? (FidoOut) data.getSerializableExtra("result") : null;
		UafRequestObject requestObj = UafRequestObject.getRequestObj(mRequestId);
		synchronized (requestObj) {
			Log.i(TAG, "return from onActivity Result");
			requestObj.getResponseListener().onResponse(null, resultData);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
}
