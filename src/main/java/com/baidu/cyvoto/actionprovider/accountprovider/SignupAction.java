/*
 * Starts the app account service's signup flow and turns its listener result into an action
 * result: failure gives fail, and success gives success, either at once or, when a component is
 * given, from the task its login-state sync runs.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 引导用户注册登录
 */
public class SignupAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject action, final ResultCallback
            resultCallback, final Component component, String componentName) {
        BNApplication.getInstance().accountService().signup(new LoginListener() {
            @Override
            public void onLoginSuccess(final AccountService accountService) {
                // With a component, the reply is held until syncLoginState runs the task, so it
                // follows the sync of the login state.
                if (component != null) {
                    component.syncLoginState(accountService.isLogin(), new Component.ComponentTask() {
                        @Override
                        public void exec() {
                            Log.i("login_with_stoken", "sign up");
                            resultCallback.onResult(ActionResult.success());
                        }
                    });
                } else {
                    // Without a component there is nothing to sync, so success is reported
                    // immediately.
                    resultCallback.onResult(ActionResult.success());
                }

            }

            @Override
            public void onLoginFailed(AccountService accountService) {
                resultCallback.onResult(ActionResult.fail());
            }
        });
    }

}
