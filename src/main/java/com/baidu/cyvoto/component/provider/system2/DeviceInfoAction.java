/*
 * Builds a synchronous reply describing the device from EnvInfo at the moment of the call. It
 * gives the device type as "name", a fixed "platform" of "Android", the OS info, and the screen
 * width and height.
 */
package com.baidu.cyvoto.component.provider.system2;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;

import org.json.JSONObject;

public class DeviceInfoAction extends Action {
	@Override
	public ActionResult doActionSync(HostContext context, JSONObject data,
			Component comp, String curPageFrame) {
		JsonUtils.JsonObjectBuilder b = JsonUtils.newBuilder();
		b.put("name", EnvInfo.deviceType());
		b.put("platform", "Android");
		b.put("os", EnvInfo.osInfo());
		b.put("screenWidth", EnvInfo.screenWidth());
		b.put("screenHeight", EnvInfo.screenHeight());
		return ActionResult.successWithData(b.build());
	}
	
    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
