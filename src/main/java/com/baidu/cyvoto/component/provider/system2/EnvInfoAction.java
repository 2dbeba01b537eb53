/*
 * Returns app and environment details synchronously: CUID, app name, version, channel, package
 * name and the "sidList" string. When a component is given, it also adds that component's id,
 * current page and version. getEnvInfo returns the builder rather than built JSON, so a caller can
 * add fields before calling build.
 */
package com.baidu.cyvoto.component.provider.system2;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;

import org.json.JSONObject;

public class EnvInfoAction extends Action {
	@Override
	public com.baidu.cyvoto.component.provider.ActionResult doActionSync(
			HostContext context, JSONObject data, Component comp,
			String curPageFrame) {
		JsonUtils.JsonObjectBuilder envInfo = getEnvInfo(comp,curPageFrame);
		return ActionResult.successWithData(envInfo.build());
	}
	
    @Override
    public boolean needStatRunloop() {
        return false;
    }

	public JsonUtils.JsonObjectBuilder getEnvInfo(Component comp,
			String curPageFrame) {
		JsonUtils.JsonObjectBuilder b = JsonUtils.newBuilder();
		b.put("cuid", EnvInfo.getCuidValue());
		b.put("appName", EnvInfo.getAppName());
		b.put("appVersion", EnvInfo.getVersionName());
		b.put("appChannel", EnvInfo.channel());
		// With a null component, the three comp fields are left out entirely rather than sent as
		// null.
		if (comp != null) {
			b.put("compId", comp.getID());
			b.put("compPage", curPageFrame);
			b.put("compVersion", comp.getVersion());
		}
		
		// Read from the app-private "comps" preferences; if no "sidList" was ever stored, the
		// field is "".
		SharedPreferences sp = EnvInfo.getContext().getSharedPreferences("comps",
				Context.MODE_PRIVATE);
		b.put("sidList", sp.getString("sidList",""));
		b.put("packageName", EnvInfo.getPackageName());
		return b;
	}
}
