/*
 * Synchronously asks the host's dialog view to dismiss its dialog and returns success. The JSON
 * arguments and param are not read.
 */
package com.baidu.bainuo.component.provider.ui;

import com.baidu.cyvoto.component.provider.ui.BaseIconAction;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class DismissDialogProvider extends BaseIconAction {
	@Override
	public ActionResult doActionSync(HostContext hostContext, JSONObject jsonObject, Component component, String param) {
		hostContext.getDialogView().dismissDialog();
		return ActionResult.success();
	}

	@Override
	public boolean needStatRunloop() {
		return false;
	}

}
