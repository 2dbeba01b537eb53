/*
 * Logs the user out only when the calling host context belongs to the user_center component. Any
 * other caller, or a call with no context or component, gets error 20013 and stays logged in.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class LogoutAction extends Action {

    /*
     * 登出的调用不加入Runloop
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject paramObj, ResultCallback callback, Component comp,
                         String reserved) {
        if (context == null || context.getComp() == null || !isUserCenterComponent(context.getComp().getID())) {
        	// 只有用户中心的组件有权调用退出接口
        	callback.onResult(ActionResult.createError(20013L, "permission denied"));
        } else {
        	BNApplication.instance().accountService().logout();
            // Success, with no data, is reported right after logout is called.
            callback.onResult(ActionResult.success());
        }

    }

    /**
     * Uses an exact, case-sensitive match, and a null ID returns false.
     */
    boolean isUserCenterComponent(String componentID) {
    	return "user_center".equals(componentID);
    }
}
