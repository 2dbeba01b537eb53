/*
 * Answers synchronously with the current account JSON from buildAccountInfo, wrapped in a success
 * result. The base doAction hands it to the callback, and a logged-out user gets empty fields.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class GetAccountInfoAction extends BaseAccountAction {

    @Override
    public ActionResult doActionSync(HostContext context, JSONObject paramObj, Component comp, String reserved) {
        return ActionResult.successWithData(buildAccountInfo());
    }

}
