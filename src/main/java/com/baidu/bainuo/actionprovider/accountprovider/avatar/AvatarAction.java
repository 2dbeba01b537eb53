/*
 * Account action that answers a request by opening an avatar selection dialog built with the
 * caller's host context and result callback; the request data, component and model id are not
 * used.
 */
package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarSelectDialog;
import com.baidu.cyvoto.actionprovider.accountprovider.BaseAccountAction;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;

import org.json.JSONObject;

public class AvatarAction extends BaseAccountAction {

	@Override
	public boolean needStatRunloop() {
		return false;
	}

	@Override
	public void doAction(HostContext context, JSONObject data, Action.ResultCallback callback, Component component,
			String modelId) {
		// This method never calls the callback itself; the dialog is the only object handed it.
		new AvatarSelectDialog(context, callback).show();
	}

}
