/*
 * Finds installed FIDO UAF clients, picks one, and launches it with an intent for result. init
 * queries the package manager once. It keeps activities that handle the FIDO action and MIME type
 * and whose package declares the client permission, keyed by app label, and pickFidoClient then
 * chooses the component. processUAFMessage stores the callback and starts the chosen client from a
 * Fragment. A launch failure removes that client and reports FAILURE on a new thread.
 */
package com.lenovo.fido.framework;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import com.lenovo.fido.framework.api.AuthenticatorApi;
import com.lenovo.fido.framework.api.IResultNotification;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UafAppSdkIntent {

	protected static final String TAG = UafAppSdkIntent.class.getSimpleName() + "_fido";
	private static UafAppSdkIntent instanceSdk = null;

	static final String INTENT_ACTION = "org.fidoalliance.intent.FIDO_OPERATION";
	static final String MIME_MEDIA_TYPE = "application/fido.uaf_client+json";
	static final String CLIENT_PERMISSION = "org.fidoalliance.uaf.permissions.FIDO_CLIENT";

	Map<String, ComponentName> mInstalledMfacs = null;
	ComponentName mSelectedMfacs  = null;
	private Context mContext = null;
	public IResultNotification mClientCallback = null;
    private int mRequestCode = 0;

	/**
	 * Lazily creates one shared instance, so the client list and selection persist across callers.
	 */
	public static UafAppSdkIntent instance() {
		if (instanceSdk == null) {
			instanceSdk = new UafAppSdkIntent();
		}
		return instanceSdk;
	}

	/**
	 * Works like the other init but returns no status and signals no handler. The query and pick
	 * run only while no client list exists.
	 */
	public void init(Context context) {
		mContext = context;
		if (mInstalledMfacs == null) {
			if (queryFidoClients() == AuthenticatorApi.ResultType.SUCCESS) {
				pickFidoClient();
			}
		}
	}

	public AuthenticatorApi.ResultType init(Context appContext, Handler objHandler) {
		mContext = appContext;
		AuthenticatorApi.ResultType retStatus;
		if (mContext == null) {
			retStatus = AuthenticatorApi.ResultType.FAILURE;
		} else {
			if (mInstalledMfacs == null) {
				retStatus = queryFidoClients();
				if (retStatus != AuthenticatorApi.ResultType.SUCCESS) {
					return retStatus;
				} else {
					pickFidoClient();
				}
			}
			// Message 0 tells the handler that init finished, whether the list was built now or
			// earlier.
			if (objHandler != null) {
				objHandler.sendEmptyMessage(0);
			}
			retStatus = AuthenticatorApi.ResultType.SUCCESS;
		}
		return retStatus;
	}

	private void pickFidoClient() {
		
		if(mInstalledMfacs.size() == 0) {
			return;
		}
		final CharSequence[] sequences = new CharSequence[mInstalledMfacs.size()];
		int count=0;
		Iterator<String> keys = mInstalledMfacs.keySet().iterator();
		while (keys.hasNext()) {
			sequences[count] = (keys.next());
			count++;
		}
		
		// A single client is chosen without asking; two or more bring up a dialog.
		if(sequences.length == 1) {
			mSelectedMfacs  = mInstalledMfacs.get(sequences[0]);
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setInverseBackgroundForced(true);
		builder.setTitle("Please choose FIDO client")
		.setItems(sequences, new DialogInterface.OnClickListener() {
			// Runs after pickFidoClient has returned, so mSelectedMfacs keeps its old value until
			// the user taps an entry. The dialog cannot be cancelled.
			public void onClick(DialogInterface dialog, int which) {
				mSelectedMfacs = mInstalledMfacs.get(sequences[which]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private AuthenticatorApi.ResultType queryFidoClients() {
		Log.i(TAG, "queryFidoClients() called.");
		AuthenticatorApi.ResultType retStatus = AuthenticatorApi.ResultType.SUCCESS;
		PackageManager pm = mContext.getPackageManager();
		Intent fidoClientIntent = new Intent();
		fidoClientIntent.setAction(INTENT_ACTION);
		fidoClientIntent.setType(MIME_MEDIA_TYPE);			   
		List<ResolveInfo> list = pm.queryIntentActivities(fidoClientIntent, PackageManager.GET_SIGNATURES);
		mInstalledMfacs = new HashMap<String, ComponentName>();
		for (ResolveInfo resolveInfo : list) {
			try {
				PackageInfo packageInfo 
						= pm.getPackageInfo(resolveInfo.activityInfo.applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
				PermissionInfo[] pInfo = packageInfo.permissions;
				Log.i(TAG, "Checking FIDO UAF client with packagename, " 
						+ resolveInfo.activityInfo.applicationInfo.packageName);
				if(pInfo != null) {
					for(int i=0; i<pInfo.length; i++) {
						// Checks the permissions the package defines, not the ones it requests.
						// The first match adds the client and stops the scan.
						if (pInfo[i].name.matches(CLIENT_PERMISSION)) {
							ApplicationInfo info = null;
							try {
								info = pm.getApplicationInfo(resolveInfo.activityInfo.applicationInfo.packageName, 0);
							} catch (final PackageManager.NameNotFoundException e) {
								info = null;
							}
							// Clients are keyed by label, so two clients with the same label keep
							// only the later one. Missing app info gives the label (unknown).
							final String applicationName = (String) (info != null ? pm.getApplicationLabel(info) : "(unknown)");					
							mInstalledMfacs.put(applicationName, new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, 
		                            resolveInfo.activityInfo.name));					
							break;
						}
					}
				}	
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "NOT_INSTALLED: Package name being queried not found.");
				// A package that vanishes between resolve and lookup aborts the whole query with
				// NOT_INSTALLED.
				retStatus = AuthenticatorApi.ResultType.NOT_INSTALLED;
				return retStatus;
			}
		}
		
		// Activities that resolve but lack the permission leave the map empty, which also counts
		// as NOT_INSTALLED.
		if(mInstalledMfacs.size() == 0) {
			Log.e(TAG, "NOT_INSTALLED: No package found with given permission.");
			retStatus = AuthenticatorApi.ResultType.NOT_INSTALLED;
		}

		return retStatus;
	}
	
	public SdkIntentResult processUAFMessage(Fragment fragment, Intent intent, IResultNotification callback) {
		SdkIntentResult result;

		PackageManager pm   = mContext.getPackageManager();
		Intent fidoClientIntent = new Intent();
		fidoClientIntent.setAction(INTENT_ACTION);
		fidoClientIntent.setType(MIME_MEDIA_TYPE);
		
		/** Check there is at least one intent available */
		List<ResolveInfo> list = pm.queryIntentActivities(fidoClientIntent, PackageManager.GET_SIGNATURES);
		// Only checks that some activity handles the FIDO intent, not that a client was selected.
		// SUCCESS means the launch was attempted; a later launch failure arrives through the
		// callback instead.
		if(list.isEmpty()) {
			result = new SdkIntentResult();
			result.errorCode = AuthenticatorApi.ResultType.NOT_INSTALLED;
		} else {
			mClientCallback = callback;
			startUAFClientActivity(fragment, intent);
			result = new SdkIntentResult();
			result.errorCode = AuthenticatorApi.ResultType.SUCCESS;
		}
		return result;
	}	

    @SuppressLint("NewApi")
	private void startUAFClientActivity(Fragment fragment, Intent intent) {

		Log.i(TAG, "SDK caller activity AconCreate");
		final Random rnd = new Random();
        // nextInt gives 0 to 32766, and adding one yields 1 to 32767; for example, 0 becomes 1.
        mRequestCode = rnd.nextInt(Short.MAX_VALUE);
        mRequestCode++; // request code is never zero
        Log.i(TAG, "requestCode: "+ Integer.toString(mRequestCode));
		intent.setAction(Intent.ACTION_MAIN);
		// Targets the selected component explicitly and overwrites the action and type on the
		// caller's intent.
		intent.setComponent(mSelectedMfacs);
		intent.setType(MIME_MEDIA_TYPE);
        try {
        	fragment.startActivityForResult(intent, mRequestCode);
        } catch(ActivityNotFoundException anf) {
        	// the map is keyed by label, so remove the entry by its component
        	mInstalledMfacs.values().remove(mSelectedMfacs);
        	// Clearing the selection leaves the next launch without a component until a client is
        	// picked again.
        	mSelectedMfacs = null;
        	SdkIntentResult result = new SdkIntentResult();
			result.errorCode = AuthenticatorApi.ResultType.FAILURE;
			sendResult(result);
        }
	}
	
	private void sendResult(final SdkIntentResult result) {
		if (mClientCallback != null) {
			// The callback runs on a new thread, not the caller's, so it must not touch UI objects
			// directly.
			Thread connectThread = new Thread(new Runnable() {
				@Override
				public void run() {
					mClientCallback.onResultReceived(result);
				}
			});
			connectThread.start();
		}
	}

}
