/*
 * Passes the "sdkConfig" JSON object from the host's component config straight to the callback.
 * Although it uses the asynchronous doAction, the reply is sent before doAction returns.
 */
package com.baidu.cyvoto.component.provider.system2;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;

import org.json.JSONObject;

public class SdkConfigAction extends Action {
	@Override
	public void doAction(HostContext context, JSONObject requestData,
			ResultCallback callback, Component comp, String curPageFrame) {
		super.doAction(context, requestData, callback, comp, curPageFrame);
		
		callback.onResult(ActionResult.successWithData(ServiceManager2
				.getInstance().getCompConfig().getJsonObject("sdkConfig")));
	}
	
    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
