/*
 * Activity that, when created, looks for installed activities matching action FIDO_OPERATION and
 * type application/fido.uaf_client+json, and launches the first match with a UAF_OPERATION
 * request. onActivityResult then logs the "message" extra that comes back.
 */
package com.lenovo.appsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class CallUAFClient extends Activity {
	private static final String TAG =  CallUAFClient.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		Intent queryIntent = new Intent();
		queryIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
		queryIntent.setType("application/fido.uaf_client+json");
		List<?> activities = packageManager.queryIntentActivities(
				queryIntent, 64);
		// With no matching activity the method returns and no request is started.
		if ((activities == null) || (activities.size() == 0))
			return;
		// A missing package only skips the log line below; the launch still goes ahead.
		try {
			PermissionInfo[] permissions = packageManager
					.getPackageInfo(((ResolveInfo) activities.get(0)).activityInfo.applicationInfo.packageName, PackageManager.GET_PERMISSIONS).permissions;
			Log.i(TAG,"Checking FIDO UAF client with packagename, "+((ResolveInfo) activities.get(0)).activityInfo.applicationInfo.packageName);
		} catch (PackageManager.NameNotFoundException e) {

		}
		// The first resolved activity is the target; because the intent names this component,
		// Android delivers it there even though its action is MAIN rather than FIDO_OPERATION.
		ResolveInfo resolveInfo = (ResolveInfo) activities.get(0);
		ComponentName componentName = new ComponentName(
				resolveInfo.activityInfo.applicationInfo.packageName,
				resolveInfo.activityInfo.name);
		Intent uafIntent = new Intent("android.intent.action.MAIN");
		uafIntent.setComponent(componentName);
		uafIntent.setType("application/fido.uaf_client+json");
		uafIntent.putExtra("UAFIntentType", "UAF_OPERATION");

		uafIntent.putExtra("channelBindings", "");

		uafIntent.putExtra("message", "");

		startActivityForResult(uafIntent, 123);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked; only a non-null "message" extra is written, at
		// error level.
		if ((data == null) || (data.getStringExtra("message")) == null) {
			return;
		} else {
			Log.e(TAG, data.getStringExtra("message"));
		}
	}
}
