/*
 * Returns the device's encoded info synchronously as {"accode": "..."}, or a bare failure when
 * DeviceUtil yields null.
 */
package com.baidu.cyvoto.component.provider.system2;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.env.DeviceUtil;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class AccodeAction extends Action {
	@Override
	public com.baidu.cyvoto.component.provider.ActionResult doActionSync(
			HostContext context, JSONObject data, Component comp,
			String curPageFrame) {
		String encodedInfo = DeviceUtil.getEncodedDeviceInfo(context
				.getActivityContext());
		// The JSON is built as text, so for encodedInfo "abc" the data is the string
		// {"accode":"abc"}.
		if (encodedInfo == null)
			return ActionResult.fail();
		else
			return ActionResult.successWithData(String.format(
					"{\"accode\":\"%1$s\"}", encodedInfo));
	}

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
