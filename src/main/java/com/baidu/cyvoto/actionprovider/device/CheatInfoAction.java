/*
 * Returns the device information that PayHelper.getDeviceInfo builds for the running application,
 * stored under the key cheatInfo. The action runs synchronously, opts out of the stat run loop,
 * and leaves the asynchronous entry point to the base Action.
 */
package com.baidu.cyvoto.actionprovider.device;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.pay.PayHelper;

import org.json.JSONObject;

public class CheatInfoAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component component, String parserResult) {

        JSONObject obj = new JSONObject();
        // If collecting or storing the device info throws, the exception is dropped and an empty
        // object is still reported as success.
        try {
            obj.put("cheatInfo", PayHelper.getDeviceInfo(BNApplication.getInstance()));
        } catch (Exception e) {
        }
        return ActionResult.successWithData(obj);
    }

    ;

    @Override
    public void doAction(HostContext hostContext, JSONObject params, ResultCallback callback, Component component, String parserResult) {
        super.doAction(hostContext, params, callback, component, parserResult);
    }
}
