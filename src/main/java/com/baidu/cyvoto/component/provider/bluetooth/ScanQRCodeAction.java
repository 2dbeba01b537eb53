/*
 * Opens the host's QR scanner with a "<scheme>://scanner?fromjs=true" VIEW intent and returns the
 * decoded text as {"content": ...}. Only one scan may be outstanding at a time. pendingCallback
 * holds the waiting callback, and any request made meanwhile is refused with error 3001. The field
 * is cleared when a result arrives or the host is destroyed. The activity-result listener is
 * installed before startActivityForResult so that the result for request code 5 reaches it.
 */
package com.baidu.cyvoto.component.provider.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * scan encoded data from QRCode.
 * 
 */
public class ScanQRCodeAction extends Action {

	/**
	 * Non-null exactly while a scan is outstanding; the result listener reads and clears it, and
	 * clearOnDestroy also clears it.
	 */
	private ResultCallback pendingCallback;

	/**
	 * Clears the pending callback when the host is destroyed, so a later request is not refused
	 * with 3001. One instance for every call; hosts ignore a listener they already hold.
	 */
	private final HostContext.LifeCycleAdapter clearOnDestroy = new HostContext.LifeCycleAdapter() {
		@Override
		public void onDestroy() {
			pendingCallback = null;
		}
	};

	@Override
	public void doAction(final HostContext context, JSONObject data,
			final ResultCallback callback, Component comp, String curPageFrame) {
		if (pendingCallback != null) {
			callback.onResult(ActionResult.createError(3001,
					"qrcode scanning, try it later"));
			return;
		}
		pendingCallback = callback;
		context.replaceOnActivityResultListener(new ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				// Results for any other request code are ignored and leave pendingCallback set.
				if (5 == requestCode) {
					// A null Intent is reported as 3002 "cancel" whatever the result code, so
					// RESULT_OK without data also counts as cancelled.
					if (data == null) {
						pendingCallback.onResult(ActionResult.createError(3002,
								"cancel"));
						pendingCallback = null;
						return;
					}
					ActionResult actionResult;
					// Any code other than RESULT_OK is reported as a failed scan.
					if (Activity.RESULT_OK == resultCode) {
						JSONObject jsonResult = new JSONObject();
						try {
							jsonResult.put("content",
									data.getStringExtra("content"));
						} catch (JSONException e) {
						}
						// If the put above fails, the result is still a success, carrying an empty
						// object.
						actionResult = ActionResult.successWithData(jsonResult);
					} else {
						actionResult = ActionResult.createError(3002,
								"scan qrcode failed");
					}
					pendingCallback.onResult(actionResult);
					pendingCallback = null;
				}
			}
		});
		Intent cIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(ServiceManager2.getInstance().getCompConfig()
						.getLocalString("scheme")
						+ "://scanner?fromjs=true"));
		context.startActivityForResult(cIntent, 5);
		// Registered after the scanner is started, and again on every request.
		context.registerLifeCycleListener(clearOnDestroy);
	}

    @Override public boolean needStatRunloop()
    {
        return false;
    }
}
