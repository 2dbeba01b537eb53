/*
 * Opens the system dialer prefilled with the phoneNo argument without placing the call, and
 * reports an error for missing args, a missing number or a missing activity context.
 */
package com.baidu.cyvoto.component.provider.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class DialPhoneProvider extends Action {
	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component component, String publicKey) {
		// Each branch assigns exactly one result; error 60011 marks bad arguments and 50012 a
		// missing context.
		ActionResult actionResult = null;
		if (args == null) {
			actionResult = ActionResult.createError(60011L, "args is null");
		} else {
			String phone = args.optString("phoneNo");
			if (TextUtils.isEmpty(phone)) {
				actionResult = ActionResult.createError(60011L, "phoneNo is null");
			} else {
				Context nativeContext = null;
				if(null == hostContext){
					actionResult = ActionResult.createError(50012L, "context is null");
				}else {
					nativeContext = hostContext.getActivityContext();
					if(null == nativeContext){
						actionResult = ActionResult.createError(50012L, "context is null");
					}else {
						// ACTION_DIAL only shows the number, so the user must still confirm the
						// call; the number is appended to the tel: URI as given.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						nativeContext.startActivity(intent);
						actionResult = ActionResult.success();
					}
					
				}
			}
		}
		return actionResult;
	}

}
