/*
 * Component action that starts the AR view screen from the given options, tagging the launch as
 * coming from a component. If options is null, or a key is missing, the key, type and URL are
 * passed as empty strings. It reports success as soon as the start request is made.
 */
package com.baidu.cyvoto.actionprovider.actions;

import com.baidu.cyvoto.ar.ARUtils;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class ArLaunchAction extends Action {

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject options, Component component,
	                                 String functionName) {
		String arKey = "";
		String arType = "";
		String url = "";
		if (options != null) {
			// optString returns an empty string for an absent key, so each value is never null.
			arKey = options.optString("arKey");
			arType = options.optString("arType");
			url = options.optString("url");
		}
		hostContext.startActivity(ARUtils.buildViewIntent(arKey, arType, url, "AR_FROM_COMP"));
		return ActionResult.success();
	}

}
