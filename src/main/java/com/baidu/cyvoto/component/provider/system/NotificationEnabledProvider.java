/*
 * Reports whether the app may post notifications as {"status":1} or {"status":0}. The check
 * reaches the hidden AppOpsManager method checkOpNoThrow and constant OP_POST_NOTIFICATION through
 * reflection and compares the returned mode with MODE_ALLOWED.
 */
package com.baidu.cyvoto.component.provider.system;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class NotificationEnabledProvider extends Action {

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public ActionResult doActionSync(HostContext context, JSONObject args, Component component, String publicKey) {
		JSONObject notificationStatus = new JSONObject();
		try {
			// Any exception, including a null host or activity context, becomes a plain failure
			// result.
			notificationStatus.put("status",isNotificationEnabled(context.getActivityContext())?1:0);
		} catch (Exception e) {
			e.printStackTrace();
			return ActionResult.fail();
		}
		return ActionResult.successWithData(notificationStatus);
	}
	
	/**
	 * 利用反射判断当前应用是否已经可推送
	 */
	private boolean isNotificationEnabled(Context context) {
		// Defaults to enabled, so devices below KitKat and any reflection failure both report
		// status 1.
		boolean ret = true;
		 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
 
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
 
                // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // checkOpNoThrow returns a mode for this uid and package instead of throwing on
                // denial; only MODE_ALLOWED counts as enabled.
                ret = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Throwable e) {
            	e.printStackTrace();
            }
        }
 
        return ret;
	}

}
