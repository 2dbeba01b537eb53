/*
 * Locks the host activity to landscape when args.status is true and to portrait otherwise.
 */
package com.baidu.cyvoto.component.provider.system;

import android.content.pm.ActivityInfo;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class SetScreenRotateProvider extends Action {
	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component currComponent, String actionName) {
		if (args != null) {
			// optBoolean yields false when status is missing, so an absent flag forces portrait.
			boolean status = args.optBoolean("status");
			if (status) {
				if (hostContext != null) {
					hostContext.getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				if (hostContext != null) {
					hostContext.getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

		}

		// Success is returned even when args or hostContext is null and nothing changed.
		return ActionResult.success();
	}
}
