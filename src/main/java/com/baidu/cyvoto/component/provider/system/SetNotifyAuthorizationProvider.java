/*
 * Opens the system application-details settings screen, where notification permission can be
 * changed, and returns failure if the activity cannot be started.
 */
package com.baidu.cyvoto.component.provider.system;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class SetNotifyAuthorizationProvider extends Action {

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component component, String publicKey) {
        try {
        	Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK lets the screen open in its own task, apart from the host activity's back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target package is a fixed literal rather than the running app's package name, so
            // the screen shown is for that package.
            intent.setData(Uri.parse("package:" + "com.alvatix"));
            hostContext.getActivityContext().startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
			return ActionResult.fail();
		}
		return ActionResult.success();
	
	}

}
